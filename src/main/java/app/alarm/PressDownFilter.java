package app.alarm;

import e0.b.v.h;

/**
 * Keeps only true values, treated as the button being pressed down.
 */
public final class PressDownFilter<T> implements h<Boolean>
{
    public static final PressDownFilter INSTANCE = new PressDownFilter();

    @Override
    public boolean test(Boolean bool)
    {
        return bool.booleanValue();
    }
}
