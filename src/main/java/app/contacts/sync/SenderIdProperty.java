package app.contacts.sync;

import app.domain.message.Message;

/**
 * Property reference to Message.senderId; getSignature must match the getter's JVM descriptor, int
 * return.
 */
public final class SenderIdProperty extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 senderIdProperty = new SenderIdProperty();

    @Override
    public Object get(Object obj) {
        // senderId is boxed on every read.
        return Integer.valueOf(((Message) obj).senderId);
    }

    @Override
    public String getName() {
        return "senderId";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message.class);
    }

    @Override
    public String getSignature() {
        return "getSenderId()I";
    }

    public SenderIdProperty() {

        super(Message.class, "senderId", "getSenderId()I", 0);
    }
}
