package app.realm.migration;

import e0.c.j;
import e0.c.k0_2;

/**
 * Existing contacts gain synced = false, so each starts unsynced after the upgrade.
 */
public final class SyncedContactDefault implements k0_2.c {
    public static final SyncedContactDefault INSTANCE = new SyncedContactDefault();

    @Override
    public final void a(j obj) {
        obj.a("synced", Boolean.valueOf(false));
    }

}
