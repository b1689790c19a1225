package app.contacts.sync;

import app.realm.group.RealmGroup;

/**
 * Run as a disposal action on the group via L().
 */
public final class GroupCommitAction implements e0.b.v.a {
    public final RealmGroup $group;

    public GroupCommitAction(RealmGroup realmGroup) {
        this.$group = realmGroup;
    }

    @Override
    public final void run() {
        this.$group.L();
    }
}
