package app.common;

// Bridges a Kotlin function to an Rx function.
public final class FunctionAdapter implements io.reactivex.functions.Function {
    public final kotlin.jvm.functions.Function1 function;

    public FunctionAdapter(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    public final Object apply(Object t) {
        Object invoke = this.function.invoke(t);
        return invoke;
    }
}
