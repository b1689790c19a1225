/*
 * Rx predicate that lets through true values and drops false ones. A null value fails Kotlin's
 * null-parameter check.
 */
package app.audio;

import io.reactivex.functions.Predicate;

public final class BooleanFilter<T> implements Predicate<Boolean> {
    public static final BooleanFilter INSTANCE = new BooleanFilter();

    @Override
    public boolean test(Boolean value) {
        Boolean checked = value;
        if (checked != null) {
            return checked.booleanValue();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
