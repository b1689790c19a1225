/*
 * A Realm change listener that drives a BehaviorSubject from one RealmGroup. A failed i0_2.a check
 * raises an error naming owner.groupName. A TRUE a flag in the change set completes the subject,
 * and any other change emits AppUtils.copyOf(group).
 */
package app.contacts.sync;

import e0.c.i0_2;
import e0.c.j0_2;

import kotlin.jvm.internal.Intrinsics;

import io.realm.internal.OsObject;

import app.common.AppUtils;

import app.realm.group.RealmGroup;

public final class GroupChangeListener<T extends e0.c.g0_2> implements j0_2 {
    public final io.reactivex.subjects.BehaviorSubject $emitter;
    public final GroupChangeSource owner;

    public GroupChangeListener(GroupChangeSource groupChangeSource, io.reactivex.subjects.BehaviorSubject emitter) {
        this.owner = groupChangeSource;
        this.$emitter = emitter;
    }

    @Override
    public void a(e0.c.g0_2 model, e0.c.t changeSet) {
        RealmGroup group = (RealmGroup) model;
        Intrinsics.checkNotNullExpressionValue((Object) group, "group");
        // Changes are ignored while group.K() returns false.
        if (group.K()) {
            if (!i0_2.a(group)) {
                this.$emitter.onError(new NullPointerException("no group was found for " + this.owner.groupName));
                return;
            }
            Boolean deleted = null;
            if (changeSet != null) {
                deleted = ((OsObject.c) changeSet).a;
            }
            // Example: a null changeSet leaves deleted null, so the copy is emitted. After
            // onComplete or onError, the subject drops later values.
            if (deleted == null || Intrinsics.areEqual(deleted, Boolean.FALSE)) {
                this.$emitter.onNext(AppUtils.copyOf(group));
            } else {
                this.$emitter.onComplete();
            }
        }
    }
}
