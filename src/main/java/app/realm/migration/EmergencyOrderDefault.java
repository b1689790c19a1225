/*
 * Realm migration function that writes -1 into an object's emergencyOrder; RealmSchemaMigration
 * applies it to every RealmContact after adding the field.
 */
package app.realm.migration;

import io.realm.DynamicRealmObject;
import io.realm.RealmObjectSchema;

public final class EmergencyOrderDefault implements RealmObjectSchema.Function {
    public static final EmergencyOrderDefault INSTANCE = new EmergencyOrderDefault();

    @Override
    public final void apply(DynamicRealmObject obj) {
        obj.set("emergencyOrder", Integer.valueOf(-1));
    }

}
