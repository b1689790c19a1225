/*
 * Realm migration function that sets an object's synced field to false; RealmSchemaMigration runs
 * it over RealmContact rows once synced is added.
 */
package app.realm.migration;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

public final class SyncedContactDefault implements RealmObjectSchema.Function {
    public static final SyncedContactDefault INSTANCE = new SyncedContactDefault();

    @Override
    public final void apply(DynamicRealmObject obj) {
        obj.set("synced", Boolean.valueOf(false));
    }

}
