/*
 * Expands each Realm group result set into one merged stream. Every RealmGroup in the collection
 * becomes an observable through RealmDMDataRepository.observeGroup on owner.owner, and those
 * observables are then flattened together.
 */
package app.contacts.sync;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

import app.common.AppUtils;

import app.realm.group.RealmGroup;

public final class GroupItemsMapper<T, R> implements io.reactivex.functions.Function {
    public final GroupItemsSource owner;

    public GroupItemsMapper(GroupItemsSource groupItemsSource) {
        this.owner = groupItemsSource;
    }

    @Override
    public Object apply(Object o) {
        e0.c.m1.a set = (e0.c.m1.a) o;
        if (set == null) {
            Intrinsics.checkNotNullParameter(null, "set");
            throw null;
        }
        Iterable iterable = set.a;
        Intrinsics.checkNotNullExpressionValue((Object) iterable, "set.collection");
        ArrayList observables = new ArrayList<>(AppUtils.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            RealmGroup group = (RealmGroup) iterator.next();
            RealmDMDataRepository repository = this.owner.owner;
            // A null element fails this check with a NullPointerException before observeGroup is
            // called.
            Intrinsics.checkNotNullExpressionValue((Object) group, "it");
            observables.add(RealmDMDataRepository.observeGroup(repository, group));
        }
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(observables, "source is null");
        // flatMap with identity, delayErrors false and Integer.MAX_VALUE concurrency subscribes to
        // every group stream at once. It interleaves their items and ends on the first error; an
        // empty set completes with no items.
        return new io.reactivex.internal.operators.observable.ObservableFromIterable<>(observables).flatMap(io.reactivex.internal.functions.Functions.identity(), false, Integer.MAX_VALUE);
    }
}
