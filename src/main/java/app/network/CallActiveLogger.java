package app.network;

import app.common.AppUtils;

/**
 * Logs whether a phone call is ACTIVE or INACTIVE; a null value is rejected.
 */
public final class CallActiveLogger<T> implements e0.b.v.e<Boolean> {
    public static final CallActiveLogger INSTANCE = new CallActiveLogger();

    @Override
    public void accept(Boolean value) {
        Boolean active = value;
        f0.x.c.h.a((Object) active, "it");
        AppUtils.logInfo("AndroidDMNetworkManager", "phone call is " + c0.e.a.h.a.a(active.booleanValue(), "ACTIVE", "INACTIVE"));
    }
}
