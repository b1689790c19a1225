package app.common;

// Bridges a Kotlin function to an Rx consumer.
public final class ConsumerAdapter implements e0.b.v.e {
    public final f0.x.b.l function;

    public ConsumerAdapter(f0.x.b.l function) {
        this.function = function;
    }

    public final void accept(Object value) {
        f0.x.c.h.a(this.function.invoke(value), "invoke(...)");
    }
}
