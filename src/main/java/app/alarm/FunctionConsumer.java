package app.alarm;

import e0.b.v.e;
import f0.x.b.l;
import f0.x.c.h;

/**
 * Adapts a one-argument function to a consumer; its result must be non-null.
 */
public final class FunctionConsumer implements e<Boolean>
{
    public final l function;

    public FunctionConsumer(l function)
    {
        this.function = function;
    }

    @Override
    public final void accept(Boolean it)
    {
        h.a(this.function.invoke(it), "invoke(...)");
    }
}
