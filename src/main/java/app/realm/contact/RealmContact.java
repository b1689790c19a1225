package app.realm.contact;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

/**
 * Realm model for a contact; a managed proxy subclass may replace the plain fields, so reads go
 * through the accessor methods.
 */
public class RealmContact extends RealmObject {

    public String name;
    public String msisdn;
    public boolean pttTarget;
    public int emergencyOrder;
    public boolean synced;
    @PrimaryKey
    public int integerId;

    public RealmContact() {
        // a managed proxy attaches its Realm context before the defaults are written
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setName("");
        setMsisdn("");
        // -1 is the default emergency order for new contacts, matching the value the migration
        // writes into existing rows.
        setEmergencyOrder(-1);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RealmContact)) return false;
        RealmContact contact = (RealmContact) other;

        // Compares through accessors rather than fields so a managed proxy is compared by its
        // stored values; all six persisted fields take part.
        if (!Objects.equals(a(), contact.a())) return false;
        if (!Objects.equals(v(), contact.v())) return false;
        if (b() != contact.b()) return false;
        if (J() != contact.J()) return false;
        if (c() != contact.c()) return false;
        if (H() != contact.H()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a(), v(), b(), J(), c(), H());
    }

    @Override
    public String toString() {
        return new StringBuilder("RealmContact(name='").append(a()).append("', msisdn='").append(v())
                .append("', pttTarget=").append(b()).append(", emergencyOrder=").append(J())
                .append(", synced=").append(c()).append(", integerId=").append(H()).append(')').toString();
    }

    // accessors declared by the Realm proxy interface

    public int H() {
        return integerId;
    }

    public int J() {
        return emergencyOrder;
    }

    public String a() {
        return name;
    }

    public boolean b() {
        return pttTarget;
    }

    public boolean c() {
        return synced;
    }

    public String v() {
        return msisdn;
    }

    /**
     * Setters write the plain field directly; a managed proxy would need to override them to
     * persist the change.
     */
    public void setEmergencyOrder(int emergencyOrder) {
        this.emergencyOrder = emergencyOrder;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setPttTarget(boolean pttTarget) {
        this.pttTarget = pttTarget;
    }

    public void setName(String name) {
        this.name = name;
    }
}
