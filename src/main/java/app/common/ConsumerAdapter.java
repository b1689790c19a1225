/*
 * Each value the Consumer receives is handed to the wrapped function.
 */
package app.common;

// Bridges a Kotlin function to an Rx consumer.
public final class ConsumerAdapter implements io.reactivex.functions.Consumer {
    public final kotlin.jvm.functions.Function1 function;

    public ConsumerAdapter(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    public final void accept(Object value) {
        // The function's result is discarded after a non-null check, so a function returning null
        // makes accept throw.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(this.function.invoke(value), "invoke(...)");
    }
}
