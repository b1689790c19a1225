/*
 * Adapts a Kotlin Function1 to an RxJava Function and returns whatever the wrapped function
 * returns, so property references can be used in map.
 */
package app.alarm;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

public final class FunctionMapper implements Function
{
    public final Function1 function;

    public FunctionMapper(Function1 function)
    {
        this.function = function;
    }

    @Override
    public final Object apply(Object it)
    {
        Object ret = this.function.invoke(it);
        return ret;
    }
}
