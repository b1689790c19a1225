/*
 * Singleton Rx predicate that passes only true values and drops false ones. A null value throws
 * through the Kotlin null check.
 */
package app.common;

public final class TrueFilter<T> implements io.reactivex.functions.Predicate {
    public static final TrueFilter INSTANCE = new TrueFilter<>();

    public final boolean test(Object t) {
        Boolean bool = (Boolean) t;
        if (bool != null) {
            return bool.booleanValue();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
