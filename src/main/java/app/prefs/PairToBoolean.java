/*
 * RxJava mapper that turns a kotlin Pair into its second element as a Boolean.
 */
package app.prefs;

import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PairToBoolean<T, R> implements Function<T, R> {
    public static final PairToBoolean INSTANCE = new PairToBoolean<>();

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        if (pair != null) {
            // A second element that is not a Boolean fails the cast, and a null one fails on
            // unboxing; a null pair throws in checkNotNullParameter, so the throw after it is
            // never reached.
            return ((Boolean) pair.getSecond()).booleanValue();
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
