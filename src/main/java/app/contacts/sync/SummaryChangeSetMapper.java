/*
 * Converts an e0.c.m1.a value into a CollectionChangeSet of messages. Its a collection, cast to
 * l0, becomes a list through AppUtils.toMessages, and three index arrays are read from its b
 * field.
 */
package app.contacts.sync;

import e0.c.l0;

import io.realm.OrderedRealmCollection;

import java.util.List;

import app.collections.diff.CollectionChangeSet;
import app.common.AppUtils;

public final class SummaryChangeSetMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final SummaryChangeSetMapper INSTANCE = new SummaryChangeSetMapper<>();

    @Override
    public Object apply(Object obj) {
        e0.c.m1.a change = (e0.c.m1.a) obj;
        if (change == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        OrderedRealmCollection collection = change.a;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(collection, "it.collection");
        List list = AppUtils.toMessages((l0) collection);
        e0.c.u changeSet = change.b;
        int[] firstIndices;
        // Each missing array, whether b is null or a getter returns null, becomes an empty one, so
        // the change set holds no null arrays.
        if (changeSet == null || (firstIndices = changeSet.c()) == null) {
            firstIndices = new int[0];
        }
        e0.c.u changeSet2 = change.b;
        int[] secondIndices;
        if (changeSet2 == null || (secondIndices = changeSet2.a()) == null) {
            secondIndices = new int[0];
        }
        e0.c.u changeSet3 = change.b;
        int[] thirdIndices;
        if (changeSet3 == null || (thirdIndices = changeSet3.b()) == null) {
            thirdIndices = new int[0];
        }
        // The arrays are passed in the order c(), a(), b(), which must follow the positions of
        // CollectionChangeSet's parameters.
        return new CollectionChangeSet<>(list, firstIndices, secondIndices, thirdIndices);
    }
}
