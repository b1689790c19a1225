/*
 * Holds a CSM assignment that points at either a contact or a group, in public mutable fields.
 * toString shows the contact when it is set and the group otherwise. equals and hashCode both use
 * the two fields, and a null field hashes as 0.
 */
package chat.assignment;

import kotlin.jvm.internal.Intrinsics;

import n.a.a.i.c.contact.Contact2;
import app.groups.Group2;

public final class DmCsmAssignment {

    public Contact2 contact;
    public Group2 group;

    @Override
    public String toString() {
        return (contact != null)
                ? "DMCsmAssignment(contact: " + contact + ')'
                : "DMCsmAssignment(group: " + group + ')';
    }

    public DmCsmAssignment(Contact2 contact, Group2 group) {
        this.contact = contact;
        this.group = group;
    }

    public DmCsmAssignment() {
        // Mask 3 sets both bits, so this constructor leaves contact and group null.
        this(null, null, 3);
    }

    public boolean equals(Object o) {
        // The same reference is equal at once. Otherwise both fields must match under areEqual,
        // which counts two nulls as equal.
        if (this != o) {
            if (o instanceof DmCsmAssignment) {
                DmCsmAssignment other = (DmCsmAssignment)o;
                if(Intrinsics.areEqual(contact, other.contact) && Intrinsics.areEqual(group, other.group)){
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

      public int hashCode() {
          byte zero;

          // Example: a contact hash of 5 and a group hash of 2 give 5*31+2 = 157.
          int groupHash = zero = 0;
          int result = (contact != null ? contact.hashCode() : zero) * 31;

          if(group != null){
              groupHash = group.hashCode();
          }

          return result + groupHash;
    }

    // Set bits of mask drop the matching argument: 1 = contact, 2 = group.
    public  DmCsmAssignment(Contact2 contact, Group2 group, int mask) {
        if ((mask & 1) != 0) {
            contact = null;
        }

        if ((mask & 2) != 0) {
            group = null;
        }

        this.contact = contact;
        this.group = group;
    }
}
