/*
 * Returns a kotlin Pair's second element as a String, for use as an RxJava Function.
 */
package app.prefs;

import io.reactivex.functions.Function;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class PairToString<T, R> implements Function<T, R> {
    public static final PairToString INSTANCE = new PairToString<>();

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        if (pair != null) {
            // A null second passes through as null, while a non-String one fails the cast; a null
            // pair throws below.
            return (String) pair.getSecond();
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
