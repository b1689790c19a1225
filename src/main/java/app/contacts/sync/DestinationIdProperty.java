/*
 * A Kotlin property reference to the int destinationId field of Message2, shared through INSTANCE
 * for code that expects a KMutableProperty1.
 */
package app.contacts.sync;

import app.messages.Message2;

public final class DestinationIdProperty extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 INSTANCE = new DestinationIdProperty();

    public DestinationIdProperty() {
        super(Message2.class, "destinationId", "getDestinationId()I", 0);
    }

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).destinationId;
    }

    @Override
    public String getName() {
        return "destinationId";
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message2.class);
    }

    @Override
    public String getSignature() {
        return "getDestinationId()I";
    }
}
