package app.common;

import app.messages.Message2;

/**
 * Property reference to Message2.read, passed to updateMessageProperty to name the field being
 * updated.
 */
public final class ReadPropertyAccessor extends f0.x.c.k {
    public static final f0.b0.i INSTANCE = new ReadPropertyAccessor();

    public ReadPropertyAccessor() {
    }

    @Override
    public f0.b0.e getOwner() {
        return f0.x.c.x.a(Message2.class);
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
        // Reads the field directly, and the cast fails for anything other than a Message2.
        return ((Message2) obj).read;
    }
}
