/*
 * A stateless singleton mapper that turns a Realm collection change into a CollectionChangeSet.
 * The set holds the items from AppUtils.toDetachedList and the three index arrays from the change
 * set.
 */
package app.contacts.sync;

import e0.c.l0;

import kotlin.jvm.internal.Intrinsics;

import io.realm.OrderedRealmCollection;

import java.util.List;

import app.common.AppUtils;

import app.collections.diff.CollectionChangeSet;

public final class ResultSetMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final ResultSetMapper INSTANCE = new ResultSetMapper<>();

    @Override
    public Object apply(Object o) {
        e0.c.m1.a it = (e0.c.m1.a) o;
        if (it == null) {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        Object companion = CollectionChangeSet.Companion;
        OrderedRealmCollection collection = it.a;
        Intrinsics.checkNotNullExpressionValue((Object) collection, "it.collection");
        // Nothing is filtered here, so it.b is passed on without comparing list sizes.
        List items = AppUtils.toDetachedList((l0) collection);
        e0.c.u changeSet = it.b;
        // Example: when it.b is null, c(), a() and b() are not called and all three arrays are new
        // int[0]. A null return from any of them gives the same result.
        int[] firstIndices = changeSet != null ? changeSet.c() : null;
        if (firstIndices == null) {
            firstIndices = new int[0];
        }
        e0.c.u changeSet2 = it.b;
        int[] secondIndices = changeSet2 != null ? changeSet2.a() : null;
        if (secondIndices == null) {
            secondIndices = new int[0];
        }
        e0.c.u changeSet3 = it.b;
        int[] thirdIndices = changeSet3 != null ? changeSet3.b() : null;
        if (thirdIndices == null) {
            thirdIndices = new int[0];
        }
        return new CollectionChangeSet<>(items, firstIndices, secondIndices, thirdIndices);
    }
}
