package app.contacts.sync;

import app.messages.Message2;

public final class MessageReadProperty extends f0.x.c.k {
    /**
     * Property reference for Message2.read.
     */
    public static final f0.b0.i INSTANCE = new MessageReadProperty();

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).read;
    }

    @Override
    public String getName() {
        return "read";
    }

    @Override
    public f0.b0.e getOwner() {
        return f0.x.c.x.a(Message2.class);
    }

    @Override
    public String getSignature() {
        // The signature says the getter returns a boolean.
        return "getRead()Z";
    }
}
