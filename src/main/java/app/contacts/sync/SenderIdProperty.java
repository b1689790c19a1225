package app.contacts.sync;

import app.messages.Message2;

/**
 * Property reference to Message.senderId; getSignature must match the getter's JVM descriptor, int
 * return.
 */
public final class SenderIdProperty extends f0.x.c.k {
    public static final f0.b0.i senderIdProperty = new SenderIdProperty();

    @Override
    public Object get(Object obj) {
        // senderId is boxed on every read.
        return Integer.valueOf(((Message2) obj).senderId);
    }

    @Override
    public String getName() {
        return "senderId";
    }

    @Override
    public f0.b0.e getOwner() {
        return f0.x.c.x.a(Message2.class);
    }

    @Override
    public String getSignature() {
        return "getSenderId()I";
    }

    public SenderIdProperty() {
    }
}
