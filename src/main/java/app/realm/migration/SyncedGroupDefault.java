/*
 * Same default for groups: RealmSchemaMigration runs it on every RealmGroup row after adding
 * synced, writing false.
 */
package app.realm.migration;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

public final class SyncedGroupDefault implements RealmObjectSchema.Function {
    public static final SyncedGroupDefault INSTANCE = new SyncedGroupDefault();

    @Override
    public final void apply(DynamicRealmObject obj) {
        obj.set("synced", Boolean.valueOf(false));
    }

}
