/*
 * Adapts a Kotlin one-argument function to an Rx Function by passing each item to invoke and
 * returning its result.
 */
package app.network;

public final class FunctionMapper implements io.reactivex.functions.Function {
    public final kotlin.jvm.functions.Function1 function;

    public FunctionMapper(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object obj) {
        return this.function.invoke(obj);
    }
}
