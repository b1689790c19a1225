/*
 * A Kotlin property reference to the state field of Message2, offered as a shared
 * KMutableProperty1 through INSTANCE.
 */
package app.contacts.sync;

import app.messages.Message2;

public final class MessageStateProperty extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 INSTANCE = new MessageStateProperty();

    public MessageStateProperty() {
        // This descriptor names a getter that returns an object type. getSignature returns the
        // same text, so change both together.
        super(Message2.class, "state", "getState()Lcom/pridanex/directmode/domain/data/messages/DMMessageState;", 0);
    }

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).state;
    }

    @Override
    public String getName() {
        return "state";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message2.class);
    }

    @Override
    public String getSignature() {
        return "getState()Lcom/pridanex/directmode/domain/data/messages/DMMessageState;";
    }
}
