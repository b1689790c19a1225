package app.contacts.sync;

import e0.c.l0;

import io.realm.OrderedRealmCollection;

/**
 * Passes a change whose collection is not loaded, or is loaded but empty.
 */
public final class NotLoadedOrEmptyPredicate<T> implements e0.b.v.h {
    public static final NotLoadedOrEmptyPredicate INSTANCE = new NotLoadedOrEmptyPredicate<>();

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
