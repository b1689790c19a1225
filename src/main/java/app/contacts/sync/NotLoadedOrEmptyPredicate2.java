package app.contacts.sync;

import e0.c.l0;

import io.realm.OrderedRealmCollection;

/**
 * Same rule as NotLoadedOrEmptyPredicate: not loaded, or empty.
 */
public final class NotLoadedOrEmptyPredicate2<T> implements e0.b.v.h {
    public static final NotLoadedOrEmptyPredicate2 INSTANCE = new NotLoadedOrEmptyPredicate2<>();

    @Override
    public boolean test(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            f0.x.c.h.a("it");
            throw null;
        }
        OrderedRealmCollection collection = change.a;
        f0.x.c.h.a(collection, "it.collection");
        return !((l0) collection).h() || ((l0) change.a).isEmpty();
    }
}
