/*
 * Upgrades the stored Realm schema step by step from version 11: contacts gain a synced flag, then
 * groups gain a synced flag, then contacts gain emergencyOrder. Each step fills existing rows
 * through a shared default function, and newVersion is used only in the log.
 */
package app.realm.migration;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import app.common.AppUtils;

public final class RealmSchemaMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        AppUtils.logInfo("DMRealmMigrationKt", "migrating realm schema from v" + oldVersion + " to v" + newVersion + "...");
        // each step upgrades the schema by one version, so older schemas pass through all of them
        if (oldVersion == 11L) {
            RealmSchema schema = realm.getSchema();
            RealmObjectSchema objectSchema = schema.get("RealmContact");
            // A class absent from the schema makes this step a no-op, but the version still
            // advances so the later steps run.
            if (objectSchema != null) {
                AppUtils.logInfo("DMRealmMigrationKt", "adding 'synced' field to RealmContact...");
                objectSchema.addField("synced", boolean.class);
                // transform calls the function on every existing row, so stored contacts get an
                // explicit false.
                objectSchema.transform(SyncedContactDefault.INSTANCE);
            }
            oldVersion += 1L;
        }
        // Example: a realm at version 12 skips the first block, adds RealmGroup.synced here, moves
        // to 13 and then gains emergencyOrder.
        if (oldVersion == 12L) {
            RealmSchema schema = realm.getSchema();
            RealmObjectSchema objectSchema = schema.get("RealmGroup");
            if (objectSchema != null) {
                AppUtils.logInfo("DMRealmMigrationKt", "adding 'synced' field to RealmGroup...");
                objectSchema.addField("synced", boolean.class);
                objectSchema.transform(SyncedGroupDefault.INSTANCE);
            }
            oldVersion += 1L;
        }
        if (oldVersion == 13L) {
            RealmSchema schema = realm.getSchema();
            RealmObjectSchema objectSchema = schema.get("RealmContact");
            if (objectSchema != null) {
                AppUtils.logInfo("DMRealmMigrationKt", "adding 'emergencyOrder' field to RealmContact...");
                objectSchema.addField("emergencyOrder", int.class);
                objectSchema.transform(EmergencyOrderDefault.INSTANCE);
            }
        }
        AppUtils.logInfo("DMRealmMigrationKt", "migration finished.");
    }

}
