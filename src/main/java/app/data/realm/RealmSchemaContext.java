/*
 * Looks up table schemas by class name against the shared realm, returning null instead of failing
 * when no table exists.
 */
package app.data.realm;

import io.realm.internal.Table;

/**
 * Schema that only resolves classes whose tables already exist.
 */
public class RealmSchemaContext extends RealmSchema {
    public RealmSchemaContext(BaseRealm realm) {
        super(realm, null);
    }

    @Override
    public RealmObjectSchema getTableSchema(String className) {
        // Null and empty names throw IllegalArgumentException; any other name is turned into a
        // table name with Table.c before the lookup.
        if (className != null && !className.isEmpty()) {
            String tableName = Table.c(className);
            if (!realm.sharedRealm.hasTable(tableName)) {
                return null;
            } else {
                Table table = realm.sharedRealm.getTable(tableName);
                return new RealmTableSchema(realm, this, table);
            }
        } else {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
    }
}
