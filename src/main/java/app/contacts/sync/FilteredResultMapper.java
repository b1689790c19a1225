/*
 * Turns each Realm collection change (e0.c.m1.a) into a CollectionChangeSet of items for
 * FilteredSource. When owner.includeOwner is false, contacts whose user id matches the current
 * account are left out; otherwise the whole list passes. The change set's three index arrays go
 * along only when nothing was removed, and a missing array becomes an empty one.
 */
package app.contacts.sync;

import e0.c.l0;

import kotlin.jvm.internal.Intrinsics;

import io.realm.OrderedRealmCollection;

import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;

import app.collections.diff.CollectionChangeSet;
import n.a.a.i.c.account.UserAccount;
import n.a.a.i.c.contact.Contact2;

public final class FilteredResultMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public final FilteredSource owner;

    public FilteredResultMapper(FilteredSource filteredSource) {
        this.owner = filteredSource;
    }

    @Override
    public Object apply(Object o) {
        e0.c.m1.a it = (e0.c.m1.a) o;
        if (it == null) {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        List items;
        if (!this.owner.includeOwner) {
            OrderedRealmCollection collection = it.a;
            Intrinsics.checkNotNullExpressionValue((Object) collection, "it.collection");
            Iterable contacts = AppUtils.toList((l0) collection);
            ArrayList filtered = new ArrayList<>();
            items = filtered;
            // leave out the entry that belongs to the current account
            for (Object obj : contacts) {
                Contact2 contact = (Contact2) obj;
                // The account is read again for every item; when getAccount() returns null, no
                // entry is dropped.
                UserAccount account = this.owner.owner.getAccount();
                // An item is dropped only when c0.e.a.h.a.a(account) equals contact.getUserId().
                if (!(account != null && c0.e.a.h.a.a(account) == contact.getUserId())) {
                    filtered.add(obj);
                }
            }
        } else {
            OrderedRealmCollection collection = it.a;
            Intrinsics.checkNotNullExpressionValue((Object) collection, "it.collection");
            items = AppUtils.toList((l0) collection);
        }
        // When filtering removed an item, the index arrays refer to positions in the unfiltered
        // collection, so they are dropped and the list is taken whole, as a first load is.
        Object companion = CollectionChangeSet.Companion;
        // Example: a collection of 5 with one owner entry gives 4 items, and 4 != 5, so changeSet
        // is null and all three arrays are empty. With includeOwner true, both sizes match and
        // it.b is kept.
        e0.c.u changeSet = items.size() == it.a.size() ? it.b : null;
        int[] firstIndices = changeSet != null ? changeSet.c() : null;
        // An array that the change set returns as null is also replaced by an empty one.
        if (firstIndices == null) {
            firstIndices = new int[0];
        }
        e0.c.u changeSet2 = changeSet;
        int[] secondIndices = changeSet2 != null ? changeSet2.a() : null;
        if (secondIndices == null) {
            secondIndices = new int[0];
        }
        e0.c.u changeSet3 = changeSet;
        int[] thirdIndices = changeSet3 != null ? changeSet3.b() : null;
        if (thirdIndices == null) {
            thirdIndices = new int[0];
        }
        return new CollectionChangeSet<>(items, firstIndices, secondIndices, thirdIndices);
    }
}
