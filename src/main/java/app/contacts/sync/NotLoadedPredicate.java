package app.contacts.sync;

import e0.c.l0;

import io.realm.OrderedRealmCollection;

/**
 * Passes only changes whose collection has not yet loaded.
 */
public final class NotLoadedPredicate<T> implements e0.b.v.h {
    public static final NotLoadedPredicate INSTANCE = new NotLoadedPredicate<>();

    @Override
    public boolean test(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            f0.x.c.h.a("it");
            throw null;
        }
        OrderedRealmCollection collection = change.a;
        f0.x.c.h.a(collection, "it.collection");
        return !((l0) collection).h();
    }
}
