/*
 * Exposes the boolean read field of Message2 as a singleton Kotlin mutable property reference. get
 * reads the field directly.
 */
package app.common;

import app.messages.Message2;

/**
 * Property reference to Message2.read, passed to the repository's saveMessage to name the read
 * field.
 */
public final class ReadPropertyAccessor extends kotlin.jvm.internal.MutablePropertyReference1Impl {
    public static final kotlin.reflect.KMutableProperty1 INSTANCE = new ReadPropertyAccessor();

    public ReadPropertyAccessor() {

        // These arguments repeat the owner class, name and JVM getter signature that the overrides
        // below return.
        super(Message2.class, "read", "getRead()Z", 0);
    }

    @Override
    public kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Message2.class);
    }

    @Override
    public String getName() {
        return "read";
    }

    @Override
    public String getSignature() {
        return "getRead()Z";
    }

    @Override
    public Object get(Object obj) {
        return ((Message2) obj).read;
    }
}
