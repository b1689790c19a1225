package app.realm.migration;

import e0.c.f0_2;
import e0.c.i;
import e0.c.k0_2;
import e0.c.m0;

import app.common.AppUtils;

/**
 * Steps through schema upgrades from version 11 up to 14.
 */
public final class RealmSchemaMigration implements f0_2 {

    @Override
    public void a(i realm, long oldVersion, long newVersion) {
        AppUtils.logInfo("DMRealmMigrationKt", "migrating realm schema from v" + oldVersion + " to v" + newVersion + "...");
        // each step upgrades the schema by one version, so older schemas pass through all of them
        if (oldVersion == 11L) {
            m0 schema = realm.o;
            k0_2 objectSchema = schema.a("RealmContact");
            if (objectSchema != null) {
                AppUtils.logInfo("DMRealmMigrationKt", "adding 'synced' field to RealmContact...");
                objectSchema.a("synced", boolean.class);
                objectSchema.a(SyncedContactDefault.INSTANCE);
            }
            oldVersion += 1L;
        }
        if (oldVersion == 12L) {
            m0 schema = realm.o;
            k0_2 objectSchema = schema.a("RealmGroup");
            if (objectSchema != null) {
                AppUtils.logInfo("DMRealmMigrationKt", "adding 'synced' field to RealmGroup...");
                objectSchema.a("synced", boolean.class);
                objectSchema.a(SyncedGroupDefault.INSTANCE);
            }
            oldVersion += 1L;
        }
        // Last step leaves oldVersion unchanged, as no later step reads it.
        if (oldVersion == 13L) {
            m0 schema = realm.o;
            k0_2 objectSchema = schema.a("RealmContact");
            if (objectSchema != null) {
                AppUtils.logInfo("DMRealmMigrationKt", "adding 'emergencyOrder' field to RealmContact...");
                objectSchema.a("emergencyOrder", int.class);
                objectSchema.a(EmergencyOrderDefault.INSTANCE);
            }
        }
        AppUtils.logInfo("DMRealmMigrationKt", "migration finished.");
    }

}
