/*
 * Singleton Kotlin mutable property reference for the read field of Message2; get returns that
 * field boxed as a Boolean.
 */
package app.common;

import app.messages.Message2;

public final class ReadFlagProperty extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 INSTANCE = new ReadFlagProperty();

    public ReadFlagProperty() {
        // getRead()Z is the JVM descriptor of a boolean getter. The name and descriptor must match
        // Message2's property for reflection lookups to resolve.
        super(Message2.class, "read", "getRead()Z", 0);
    }

    public final String getName() {
        return "read";
    }

    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message2.class);
    }

    public final String getSignature() {
        return "getRead()Z";
    }

    public Object get(Object obj) {
        return Boolean.valueOf(((Message2) obj).read);
    }
}
