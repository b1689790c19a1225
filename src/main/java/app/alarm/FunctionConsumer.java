/*
 * Adapts a Kotlin Function1 to an RxJava Consumer of Boolean so it can run inside doOnNext.
 */
package app.alarm;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionConsumer implements Consumer<Boolean>
{
    public final Function1 function;

    public FunctionConsumer(Function1 function)
    {
        this.function = function;
    }

    @Override
    public final void accept(Boolean it)
    {
        // The result is discarded, but a null result throws.
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(it), "invoke(...)");
    }
}
