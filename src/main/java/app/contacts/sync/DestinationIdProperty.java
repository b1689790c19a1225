package app.contacts.sync;

import app.messages.Message2;

public final class DestinationIdProperty extends f0.x.c.k {
    /**
     * Property reference for Message2.destinationId.
     */
    public static final f0.b0.i INSTANCE = new DestinationIdProperty();

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).destinationId;
    }

    @Override
    public String getName() {
        return "destinationId";
    }

    @Override
    public f0.b0.e getOwner() {
        return f0.x.c.x.a(Message2.class);
    }

    @Override
    public String getSignature() {
        // The signature says the property is read through a getter returning int.
        return "getDestinationId()I";
    }
}
