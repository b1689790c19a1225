package app.common;

import app.messages.Message2;

/**
 * Property reference to Message2.read; reading it returns the boxed flag.
 */
public final class ReadFlagProperty extends f0.x.c.k {
    public static final f0.b0.i INSTANCE = new ReadFlagProperty();

    public final String getName() {
        return "read";
    }

    public final f0.b0.e getOwner() {
        return f0.x.c.x.a(Message2.class);
    }

    public final String getSignature() {
        return "getRead()Z";
    }

    public Object get(Object obj) {
        return Boolean.valueOf(((Message2) obj).read);
    }
}
