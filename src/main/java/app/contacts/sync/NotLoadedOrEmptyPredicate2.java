/*
 * Passes an e0.c.m1.a value when h() on its a collection, cast to l0, is false, or when that
 * collection holds no elements.
 */
package app.contacts.sync;

import e0.c.l0;

import io.realm.OrderedRealmCollection;

public final class NotLoadedOrEmptyPredicate2<T> implements io.reactivex.functions.Predicate {
    public static final NotLoadedOrEmptyPredicate2 INSTANCE = new NotLoadedOrEmptyPredicate2<>();

    @Override
    public boolean test(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        OrderedRealmCollection collection = change.a;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection, "it.collection");
        // The a field must be an l0 instance; otherwise the cast throws ClassCastException.
        return !((l0) collection).h() || ((l0) change.a).isEmpty();
    }
}
