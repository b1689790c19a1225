package app.alarm;

import e0.b.v.g;
import f0.x.b.l;

/**
 * Adapts a one-argument function to a stream mapper, returning its result unchanged.
 */
public final class FunctionMapper implements g
{
    public final l function;

    public FunctionMapper(l function)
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
