/*
 * Rx predicate, shared through INSTANCE, that keeps an item only when the Boolean is true. Null
 * input throws through Kotlin's parameter null check.
 */
package app.audio;

import io.reactivex.functions.Predicate;

public final class BooleanPassFilter<T> implements Predicate<Boolean> {
    public static final BooleanPassFilter INSTANCE = new BooleanPassFilter();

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
