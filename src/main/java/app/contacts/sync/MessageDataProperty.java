package app.contacts.sync;

import app.messages.Message2;

public final class MessageDataProperty extends f0.x.c.k {
    /**
     * Property reference for Message2.data.
     */
    public static final f0.b0.i INSTANCE = new MessageDataProperty();

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).data;
    }

    @Override
    public String getName() {
        return "data";
    }

    @Override
    public f0.b0.e getOwner() {
        return f0.x.c.x.a(Message2.class);
    }

    @Override
    public String getSignature() {
        // The signature says the getter returns a byte array.
        return "getData()[B";
    }
}
