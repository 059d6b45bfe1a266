/*
 * Lazily computes a value once and caches it, with UNINITIALIZED_VALUE marking the
 * not-yet-computed state in a volatile field. getValue first reads without locking, then rechecks
 * inside the lock, so only one thread runs the initializer and later callers take the fast path.
 */
package h;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    public volatile Object value;
    public Function0<? extends T> initializer;
    public final Object lock;

    public SynchronizedLazyImpl(Function0 initializer, Object lock, int flags) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = this;
    }

    @Override // kotlin.Lazy
    public final T getValue() {
        T value;
        T current = (T) this.value;
        Object uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        if (current != uninitialized) {
            return current;
        }
        synchronized (this.lock) {
            value = (T) this.value;
            if (value == uninitialized) {
                Function0<? extends T> initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                value = initializer.invoke();
                this.value = value;
                // The initializer is dropped once the value is stored, so anything it captured can
                // be collected. The non-null check above holds because this happens only after
                // value has left the uninitialized state, so no thread reaches that check again.
                this.initializer = null;
            }
        }
        return value;
    }

    @Override
    public final boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public final String toString() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
