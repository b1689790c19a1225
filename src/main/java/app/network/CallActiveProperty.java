package app.network;

import f0.b0.n_2;
import f0.x.c.r;
import f0.x.c.x;

/**
 * Property reference that reads CallState.active, usable as a mapping or key selector.
 */
public final class CallActiveProperty extends r {
    public static final n_2 INSTANCE = new CallActiveProperty();

    @Override
    public String getName() {
        return "active";
    }

    @Override
    public f0.b0.e getOwner() {
        return x.a(CallState.class);
    }

    @Override
    public String getSignature() {
        return "getActive()Z";
    }

    @Override
    public Object get(Object obj) {
        // The argument must be a CallState, otherwise the cast throws.
        return Boolean.valueOf(((CallState) obj).active);
    }
}
