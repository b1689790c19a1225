/*
 * Predicate that keeps only true button values, so handlers react to presses and not to releases;
 * a null value throws.
 */
package app.alarm;

import io.reactivex.functions.Predicate;

public final class PressDownFilter<T> implements Predicate<Boolean>
{
    public static final PressDownFilter INSTANCE = new PressDownFilter();

    @Override
    public boolean test(Boolean bool)
    {
        return bool.booleanValue();
    }
}
