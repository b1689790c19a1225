/*
 * Realm model of a contact keyed by the integerId primary key. The constructor seeds empty strings
 * and an emergencyOrder of -1, and equals, hashCode and toString all read the six fields through
 * the realmGet$ accessors. Setters are declared for name, msisdn, pttTarget and emergencyOrder.
 */
package app.realm.contact;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

public class RealmContact extends RealmObject {

    public String name;
    public String msisdn;
    public boolean pttTarget;
    /**
     * -1 is the default both for new objects and for rows upgraded by the schema migration, which
     * writes -1 through EmergencyOrderDefault.
     */
    public int emergencyOrder;
    /**
     * Added by the schema migration from version 11, which fills existing rows with false.
     */
    public boolean synced;
    /**
     * Primary key, so each stored contact needs a distinct integerId; a new instance starts at 0.
     */
    @PrimaryKey
    public int integerId;

    public RealmContact() {
        // a managed proxy attaches its Realm context before the defaults are written
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setName("");
        setMsisdn("");
        setEmergencyOrder(-1);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RealmContact)) return false;
        RealmContact contact = (RealmContact) other;

        // Strings go through Objects.equals, so two null names count as equal; the remaining four
        // fields are compared with !=.
        if (!Objects.equals(realmGet$name(), contact.realmGet$name())) return false;
        if (!Objects.equals(realmGet$msisdn(), contact.realmGet$msisdn())) return false;
        if (realmGet$pttTarget() != contact.realmGet$pttTarget()) return false;
        if (realmGet$emergencyOrder() != contact.realmGet$emergencyOrder()) return false;
        if (realmGet$synced() != contact.realmGet$synced()) return false;
        if (realmGet$integerId() != contact.realmGet$integerId()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal contacts get equal hash codes.
        return Objects.hash(realmGet$name(), realmGet$msisdn(), realmGet$pttTarget(), realmGet$emergencyOrder(),
                realmGet$synced(), realmGet$integerId());
    }

    @Override
    public String toString() {
        // A fresh unmanaged contact prints as RealmContact(name='', msisdn='', pttTarget=false,
        // emergencyOrder=-1, synced=false, integerId=0).
        return new StringBuilder("RealmContact(name='").append(realmGet$name()).append("', msisdn='").append(realmGet$msisdn())
                .append("', pttTarget=").append(realmGet$pttTarget()).append(", emergencyOrder=").append(realmGet$emergencyOrder())
                .append(", synced=").append(realmGet$synced()).append(", integerId=").append(realmGet$integerId()).append(')').toString();
    }

    // accessors declared by the Realm proxy interface

    public int realmGet$integerId() {
        return integerId;
    }

    public int realmGet$emergencyOrder() {
        return emergencyOrder;
    }

    public String realmGet$name() {
        return name;
    }

    public boolean realmGet$pttTarget() {
        return pttTarget;
    }

    public boolean realmGet$synced() {
        return synced;
    }

    public String realmGet$msisdn() {
        return msisdn;
    }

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
