package app.contacts.sync;

import app.messages.Message2;

/**
 * Property reference for Message2.type.
 */
public final class MessageTypeProperty extends f0.x.c.k {
    public static final f0.b0.i INSTANCE = new MessageTypeProperty();

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).type;
    }

    @Override
    public String getName() {
        return "type";
    }

    @Override
    public f0.b0.e getOwner() {
        return f0.x.c.x.a(Message2.class);
    }

    @Override
    public String getSignature() {
        // The signature text must match the getter's JVM descriptor.
        return "getType()Lcom/pridanex/directmode/domain/data/messages/DMMessageType;";
    }
}
