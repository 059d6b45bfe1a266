package h;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class c<T> implements Lazy<T>, Serializable {
    public volatile Object c;
    public Function0<? extends T> b;
    public final Object d;

    public c(Function0 initializer, Object lock, int flags) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        int masked = flags & 2;
        this.b = initializer;
        this.c = UNINITIALIZED_VALUE.INSTANCE;
        this.d = this;
    }

    @Override // kotlin.Lazy
    public final T getValue() {
        T value;
        T current = (T) this.c;
        Object uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        if (current != uninitialized) {
            return current;
        }
        synchronized (this.d) {
            value = (T) this.c;
            if (value == uninitialized) {
                Function0<? extends T> initializer = this.b;
                Intrinsics.checkNotNull(initializer);
                value = initializer.invoke();
                this.c = value;
                this.b = null;
            }
        }
        return value;
    }

    @Override
    public final boolean isInitialized() {
        return this.c != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public final String toString() {
        return this.c != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
