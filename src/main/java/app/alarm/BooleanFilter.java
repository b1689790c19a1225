/*
 * Predicate that passes only true values; a null Boolean throws on unboxing.
 */
package app.alarm;

import io.reactivex.functions.Predicate;

public final class BooleanFilter<T> implements Predicate<Boolean>
{
    public static final BooleanFilter INSTANCE = new BooleanFilter();

    @Override
    public boolean test(Boolean bool)
    {
        return bool.booleanValue();
    }
}
