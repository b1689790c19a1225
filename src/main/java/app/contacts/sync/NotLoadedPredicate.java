/*
 * Passes an e0.c.m1.a value only when h() on its a collection, cast to l0, returns false; whether
 * the collection is empty does not matter.
 */
package app.contacts.sync;

import e0.c.l0;

import io.realm.OrderedRealmCollection;

public final class NotLoadedPredicate<T> implements io.reactivex.functions.Predicate {
    public static final NotLoadedPredicate INSTANCE = new NotLoadedPredicate<>();

    @Override
    public boolean test(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        // A null a collection fails checkNotNullExpressionValue with an exception before h() is
        // called.
        OrderedRealmCollection collection = change.a;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection, "it.collection");
        return !((l0) collection).h();
    }
}
