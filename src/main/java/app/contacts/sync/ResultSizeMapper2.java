/*
 * Maps an e0.c.m1.a value to the boxed size of its a collection, read after a cast to l0; an empty
 * collection maps to 0 and never to null.
 */
package app.contacts.sync;

import e0.c.l0;

public final class ResultSizeMapper2<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final ResultSizeMapper2 INSTANCE = new ResultSizeMapper2<>();

    @Override
    public Object apply(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        return Integer.valueOf(((l0) change.a).size());
    }
}
