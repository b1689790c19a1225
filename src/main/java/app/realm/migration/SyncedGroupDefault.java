package app.realm.migration;

import e0.c.j;
import e0.c.k0_2;

/**
 * Existing groups gain synced = false, so each starts unsynced after the upgrade.
 */
public final class SyncedGroupDefault implements k0_2.c {
    public static final SyncedGroupDefault INSTANCE = new SyncedGroupDefault();

    @Override
    public final void a(j obj) {
        obj.a("synced", Boolean.valueOf(false));
    }

}
