/*
 * Read side of a contact-to-group assignment: a mode flag, a contact and a group.
 */
package app.data.realm;

import app.realm.contact.RealmContact;
import app.realm.group.RealmGroup;

public interface RealmCsmAssignmentInterface {
    boolean isForChannelCodeMode();

    RealmContact getContact();

    RealmGroup getGroup();
}
