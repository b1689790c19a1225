package app.contacts.sync;

import io.realm.OrderedRealmCollection;

import app.common.AppUtils;
import app.messages.Message2;
import app.realm.message.RealmMessage;

public final class FirstMessageMapperAlt<T, R> implements e0.b.v.g<T, R> {
    public static final FirstMessageMapperAlt INSTANCE = new FirstMessageMapperAlt<>();

    @Override
    public Object apply(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            f0.x.c.h.a("it");
            throw null;
        }
        OrderedRealmCollection collection = change.a;
        f0.x.c.h.a(collection, "it.collection");
        RealmMessage first = (RealmMessage) f0.u.f.b(collection);
        // An empty collection yields an empty Message2 rather than null.
        return first != null ? AppUtils.toMessage(first) : new Message2();
    }
}
