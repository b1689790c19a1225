/*
 * Singleton Rx predicate that passes only false values by inverting the boolean. A null value
 * makes the Kotlin null check throw.
 */
package app.common;

public final class FalseFilter<T> implements io.reactivex.functions.Predicate {
    public static final FalseFilter INSTANCE = new FalseFilter<>();

    public final boolean test(Object t) {
        Boolean bool = (Boolean) t;
        if (bool != null) {
            return !bool.booleanValue();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
