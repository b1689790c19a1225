package app.realm.message;

import e0.c.e1;
import e0.c.f1.n_2;
import e0.c.i0_2;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import app.messages.MessageState;
import app.messages.MessageType;

/**
 * Realm model for a message; type and status are stored as enum names rather than enum values.
 */
public class RealmMessage extends i0_2 implements e1 {

    public int priority;
    public int attempts;
    public Date timestamp;
    public String type;
    public String status;
    public boolean read;
    public byte[] payload;

    public RealmMessage() {
        // a managed proxy attaches its Realm context before the defaults are written
        if (this instanceof n_2) {
            ((n_2) this).F();
        }
        // Each new instance is stamped with the current time, a TEXT type, a COMPLETE status and
        // an empty payload, so none of these start null.
        setTimestamp(new Date());
        setType(MessageType.TEXT.name());
        setStatus(MessageState.COMPLETE.name());
        setPayload(new byte[0]);
    }

    public final void updateStatus(String status) {
        setStatus(status);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RealmMessage)) return false;
        RealmMessage message = (RealmMessage) other;
        if (p() != message.p()) return false;
        if (q() != message.q()) return false;
        if (!Objects.equals(r(), message.r())) return false;
        if (!Objects.equals(E(), message.E())) return false;
        if (!Objects.equals(C(), message.C())) return false;
        if (e() != message.e()) return false;
        // Payload is compared by content; two distinct arrays with the same bytes count as equal.
        if (!Arrays.equals(n(), message.n())) return false;
        return true;
    }

    // accessors declared by the Realm proxy interface

    @Override
    public String C() {
        return status;
    }

    @Override
    public String E() {
        return type;
    }

    @Override
    public boolean e() {
        return read;
    }

    @Override
    public byte[] n() {
        return payload;
    }

    @Override
    public int p() {
        return priority;
    }

    @Override
    public int q() {
        return attempts;
    }

    @Override
    public Date r() {
        return timestamp;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setType(String type) {
        this.type = type;
    }
}
