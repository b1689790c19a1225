package app.contacts.sync;

import f0.x.c.h;

import java.util.ArrayList;
import java.util.Iterator;

import app.common.AppUtils;

import app.realm.group.RealmGroup;

public final class GroupItemsMapper<T, R> implements e0.b.v.g {
    public final GroupItemsSource owner;

    public GroupItemsMapper(GroupItemsSource groupItemsSource) {
        this.owner = groupItemsSource;
    }

    @Override
    public Object apply(Object o) {
        e0.c.m1.a set = (e0.c.m1.a) o;
        if (set == null) {
            h.a("set");
            throw null;
        }
        Iterable iterable = set.a;
        h.a((Object) iterable, "set.collection");
        // Capacity falls back to 10 when the iterable's size is unknown.
        ArrayList observables = new ArrayList<>(AppUtils.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            RealmGroup group = (RealmGroup) iterator.next();
            RealmDMDataRepository repository = this.owner.owner;
            h.a((Object) group, "it");
            observables.add(RealmDMDataRepository.observeGroup(repository, group));
        }
        // Merges one observable per group with unbounded concurrency, so every group's stream is
        // subscribed at once.
        e0.b.w.b.b.a(observables, "source is null");
        return new e0.b.w.e.d.q<>(observables).a(e0.b.w.b.a.a_4, false, Integer.MAX_VALUE);
    }
}
