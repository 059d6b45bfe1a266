package h;

import java.io.Serializable;

public final class c<T> implements a<T>, Serializable {
    public volatile Object c;
    public h.j.a.a<? extends T> b;
    public final Object d;

    public c(h.j.a.a initializer, Object lock, int flags) {
        h.j.b.d_2.d(initializer, "initializer");
        int masked = flags & 2;
        this.b = initializer;
        this.c = d_2.a;
        this.d = this;
    }

    @Override // h.a
    public final T getValue() {
        T value;
        T current = (T) this.c;
        Object uninitialized = d_2.a;
        if (current != uninitialized) {
            return current;
        }
        synchronized (this.d) {
            value = (T) this.c;
            if (value == uninitialized) {
                h.j.a.a<? extends T> initializer = this.b;
                h.j.b.d_2.b(initializer);
                value = initializer.b();
                this.c = value;
                this.b = null;
            }
        }
        return value;
    }

    @Override
    public final String toString() {
        return this.c != d_2.a ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
