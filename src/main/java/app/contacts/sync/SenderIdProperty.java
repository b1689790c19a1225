/*
 * A Kotlin mutable property reference to Message2.senderId, shared through one static instance.
 */
package app.contacts.sync;

import app.messages.Message2;

public final class SenderIdProperty extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 senderIdProperty = new SenderIdProperty();

    @Override
    public Object get(Object obj) {
        // The int field is boxed with Integer.valueOf, because the reflection API returns Object.
        return Integer.valueOf(((Message2) obj).senderId);
    }

    @Override
    public String getName() {
        return "senderId";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message2.class);
    }

    @Override
    public String getSignature() {
        // The JVM descriptor of the getter: no arguments and an int result.
        return "getSenderId()I";
    }

    public SenderIdProperty() {

        super(Message2.class, "senderId", "getSenderId()I", 0);
    }
}
