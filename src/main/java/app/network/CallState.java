/*
 * Value object for one phone-call reading: whether a call is active and the reported number, which
 * may be null. equals, hashCode and toString follow data-class rules over both fields.
 */
package app.network;

public final class CallState {
    public final boolean active;
    public final String phoneNumber;

    public CallState(boolean active, String phoneNumber) {
        this.active = active;
        this.phoneNumber = phoneNumber;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CallState) {
                CallState callState = (CallState) obj;
                // Intrinsics.areEqual treats two null numbers as equal, so CallState(false, null)
                // equals another CallState(false, null).
                if ((this.active == callState.active) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.phoneNumber, (Object) callState.phoneNumber)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: active with number "123" hashes to 1*31 + "123".hashCode(). A null number adds
        // 0.
        int activeHash = this.active ? 1 : 0;
        int result = activeHash * 31;
        String number = this.phoneNumber;
        return result + (number != null ? number.hashCode() : 0);
    }

    public String toString() {
        StringBuilder builder = app.util.text.builder.MessageBuilder.begin("CallState(active=");
        builder.append(this.active);
        builder.append(", phoneNumber=");
        return app.util.text.builder.MessageBuilder.finish(builder, this.phoneNumber, ")");
    }
}
