package app.realm.migration;

import e0.c.j;
import e0.c.k0_2;

/**
 * Fills the new emergencyOrder column on existing rows with -1, the same default RealmContact's
 * constructor sets.
 */
public final class EmergencyOrderDefault implements k0_2.c {
    public static final EmergencyOrderDefault INSTANCE = new EmergencyOrderDefault();

    @Override
    public final void a(j obj) {
        obj.a("emergencyOrder", Integer.valueOf(-1));
    }

}
