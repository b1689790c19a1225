/*
 * A Kotlin property reference to the type field of Message2, offered as a shared KMutableProperty1
 * through INSTANCE.
 */
package app.contacts.sync;

import app.messages.Message2;

public final class MessageTypeProperty extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 INSTANCE = new MessageTypeProperty();

    public MessageTypeProperty() {
        // The descriptor names a getter that returns an object type. getSignature repeats this
        // exact string, so the two must stay the same.
        super(Message2.class, "type", "getType()Lcom/pridanex/directmode/domain/data/messages/DMMessageType;", 0);
    }

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).type;
    }

    @Override
    public String getName() {
        return "type";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message2.class);
    }

    @Override
    public String getSignature() {
        return "getType()Lcom/pridanex/directmode/domain/data/messages/DMMessageType;";
    }
}
