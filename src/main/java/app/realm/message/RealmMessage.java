/*
 * Realm model of a message between a sender id and a destination id, with a date, a type and a
 * state stored as strings, a read flag and a byte payload. The constructor stamps the current
 * time, TEXT type, COMPLETE state and an empty payload; equals compares all seven fields.
 */
package app.realm.message;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import app.messages.MessageState;
import app.messages.MessageType;

public class RealmMessage extends RealmObject {

    public int senderId;
    public int destinationId;
    public Date date;
    /**
     * type and state hold enum constant names as plain strings, so setType and setState accept any
     * text without checking it.
     */
    public String type;
    public String state;
    public boolean read;
    public byte[] data;

    public RealmMessage() {
        // a managed proxy attaches its Realm context before the defaults are written
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Stamps the creation time of the object; callers overwrite it with setDate to keep
        // another time.
        setDate(new Date());
        setType(MessageType.TEXT.name());
        setState(MessageState.COMPLETE.name());
        setData(new byte[0]);
    }

    /**
     * Only delegates to setState, with no check that the string names a MessageState.
     */
    public final void updateStatus(String status) {
        setState(status);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RealmMessage)) return false;
        RealmMessage message = (RealmMessage) other;
        // Accessors: p senderId, q destinationId, r date, E type, C state, e read, n data.
        if (p() != message.p()) return false;
        if (q() != message.q()) return false;
        if (!Objects.equals(r(), message.r())) return false;
        if (!Objects.equals(E(), message.E())) return false;
        if (!Objects.equals(C(), message.C())) return false;
        if (e() != message.e()) return false;
        // Arrays.equals compares payload contents, so two messages holding separate arrays with
        // the same bytes are equal.
        if (!Arrays.equals(n(), message.n())) return false;
        return true;
    }

    // accessors declared by the Realm proxy interface

    public String C() {
        return state;
    }

    public String E() {
        return type;
    }

    public boolean e() {
        return read;
    }

    public byte[] n() {
        return data;
    }

    public int p() {
        return senderId;
    }

    public int q() {
        return destinationId;
    }

    public Date r() {
        return date;
    }

    public void setDestinationId(int destinationId) {
        this.destinationId = destinationId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
