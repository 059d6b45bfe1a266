/*
 * Immutable two-value holder with value equality, a hash that combines both parts and a
 * parenthesised text form; null parts are allowed throughout.
 */
package h;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference returns true at once; otherwise both parts must match through
        // Intrinsics.areEqual, which accepts nulls on either side.
        if (this != obj) {
            if (!(obj instanceof Pair)) {
                return false;
            }
            Pair pair = (Pair) obj;
            if (!Intrinsics.areEqual(this.first, pair.first) || !Intrinsics.areEqual(this.second, pair.second)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        A first = this.first;
        int secondHash = 0;
        // The hash is 31 times the first part's hash plus the second part's hash, with null
        // counting as 0; for example, hashes 2 and 5 give 67.
        int hashCode = (first != null ? first.hashCode() : 0) * 31;
        B second = this.second;
        if (second != null) {
            secondHash = second.hashCode();
        }
        return hashCode + secondHash;
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
