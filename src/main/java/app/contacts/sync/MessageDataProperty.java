/*
 * A Kotlin property reference to the data field of Message2, shared through INSTANCE for code that
 * expects a KMutableProperty1.
 */
package app.contacts.sync;

import app.messages.Message2;

public final class MessageDataProperty extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 INSTANCE = new MessageDataProperty();

    public MessageDataProperty() {
        // In "getData()[B" the [B marks a byte array return; get returns the field's own array, so
        // changes to it reach the message.
        super(Message2.class, "data", "getData()[B", 0);
    }

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).data;
    }

    @Override
    public String getName() {
        return "data";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message2.class);
    }

    @Override
    public String getSignature() {
        return "getData()[B";
    }
}
