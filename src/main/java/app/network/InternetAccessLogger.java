package app.network;

import app.common.AppUtils;

/**
 * Logs each internet availability change as AVAILABLE or UNAVAILABLE.
 */
public final class InternetAccessLogger<T> implements e0.b.v.e<Boolean> {
    public static final InternetAccessLogger INSTANCE = new InternetAccessLogger();

    @Override
    public void accept(Boolean value) {
        Boolean available = value;
        // Null values are rejected before unboxing.
        f0.x.c.h.a((Object) available, "it");
        AppUtils.logInfo("AndroidDMNetworkManager", "internet access " + c0.e.a.h.a.a(available.booleanValue(), "AVAILABLE", "UNAVAILABLE"));
    }
}
