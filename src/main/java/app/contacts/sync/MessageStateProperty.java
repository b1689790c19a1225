package app.contacts.sync;

import app.messages.Message2;

/**
 * Property reference for Message2.state.
 */
public final class MessageStateProperty extends f0.x.c.k {
    public static final f0.b0.i INSTANCE = new MessageStateProperty();

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).state;
    }

    @Override
    public String getName() {
        return "state";
    }

    @Override
    public f0.b0.e getOwner() {
        return f0.x.c.x.a(Message2.class);
    }

    @Override
    public String getSignature() {
        // The signature text must match the getter's JVM descriptor.
        return "getState()Lcom/pridanex/directmode/domain/data/messages/DMMessageState;";
    }
}
