/*
 * A Kotlin property reference to the boolean read field of Message2, shared through INSTANCE for
 * code that takes a KMutableProperty1.
 */
package app.contacts.sync;

import app.messages.Message2;

public final class MessageReadProperty extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 INSTANCE = new MessageReadProperty();

    public MessageReadProperty() {
        // Z in "getRead()Z" is the JVM descriptor for boolean, and get boxes the field to Boolean.
        super(Message2.class, "read", "getRead()Z", 0);
    }

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).read;
    }

    @Override
    public String getName() {
        return "read";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message2.class);
    }

    @Override
    public String getSignature() {
        return "getRead()Z";
    }
}
