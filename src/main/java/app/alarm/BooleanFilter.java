package app.alarm;

import e0.b.v.h;

/**
 * Passes only true values, so a false or released state is dropped from the stream.
 */
public final class BooleanFilter<T> implements h<Boolean>
{
    public static final BooleanFilter INSTANCE = new BooleanFilter();

    @Override
    public boolean test(Boolean bool)
    {
        return bool.booleanValue();
    }
}
