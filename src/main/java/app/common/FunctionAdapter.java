package app.common;

// Bridges a Kotlin function to an Rx function.
public final class FunctionAdapter implements e0.b.v.g {
    public final f0.x.b.l function;

    public FunctionAdapter(f0.x.b.l function) {
        this.function = function;
    }

    public final Object apply(Object t) {
        Object invoke = this.function.invoke(t);
        return invoke;
    }
}
