/*
 * Converts the first RealmMessage of an e0.c.m1.a value's a collection into a Message2 with
 * AppUtils.toMessage.
 */
package app.contacts.sync;

import io.realm.OrderedRealmCollection;

import app.common.AppUtils;
import app.messages.Message2;
import app.realm.message.RealmMessage;

public final class FirstMessageMapperAlt<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final FirstMessageMapperAlt INSTANCE = new FirstMessageMapperAlt<>();

    @Override
    public Object apply(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        OrderedRealmCollection collection = change.a;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection, "it.collection");
        RealmMessage first = (RealmMessage) kotlin.collections.CollectionsKt.firstOrNull((java.util.List) collection);
        // When there are no messages, the result is a newly constructed Message2, so the mapper
        // never hands null to RxJava, which would reject it with NullPointerException.
        return first != null ? AppUtils.toMessage(first) : new Message2();
    }
}
