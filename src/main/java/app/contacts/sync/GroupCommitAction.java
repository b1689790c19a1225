/*
 * An RxJava Action that calls L() on the RealmGroup it was built with whenever it runs.
 */
package app.contacts.sync;

import app.realm.group.RealmGroup;

public final class GroupCommitAction implements io.reactivex.functions.Action {
    public final RealmGroup $group;

    public GroupCommitAction(RealmGroup realmGroup) {
        this.$group = realmGroup;
    }

    @Override
    public final void run() {
        this.$group.L();
    }
}
