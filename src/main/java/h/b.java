package h;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class b<A, B> implements Serializable {
    public final A b;
    public final B c;

    public b(A first, B second) {
        this.b = first;
        this.c = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof b)) {
                return false;
            }
            b pair = (b) obj;
            if (!Intrinsics.areEqual(this.b, pair.b) || !Intrinsics.areEqual(this.c, pair.c)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        A first = this.b;
        int secondHash = 0;
        int hashCode = (first != null ? first.hashCode() : 0) * 31;
        B second = this.c;
        if (second != null) {
            secondHash = second.hashCode();
        }
        return hashCode + secondHash;
    }

    @Override
    public final String toString() {
        return "(" + this.b + ", " + this.c + ")";
    }
}
