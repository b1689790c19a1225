/*
 * RxJava mapper returning a Pair's second element as a Boolean, the shape of
 * Preferences.observeBooleans items.
 */
package app.prefs;

import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PairToBooleanFlag<T, R> implements Function<T, R> {
    public static final PairToBooleanFlag INSTANCE = new PairToBooleanFlag<>();

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        if (pair != null) {
            // A non-Boolean second fails the cast and a null second fails unboxing; a null pair
            // throws in checkNotNullParameter before the throw below.
            return ((Boolean) pair.getSecond()).booleanValue();
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
