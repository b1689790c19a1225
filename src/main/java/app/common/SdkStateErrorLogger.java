package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

/**
 * Sends errors from the SDK state stream to analytics rather than to the log.
 */
public final class SdkStateErrorLogger extends f0.x.c.i implements f0.x.b.l {
    public final AndroidDMService service;

    public SdkStateErrorLogger(AndroidDMService androidDMService) {
        super(1);
        this.service = androidDMService;
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        // The throwable must be non-null; null fails the parameter check.
        if (th != null) {
            this.service.getAnalytics().onError(th, "error observing seldaria sdk state");
            return f0.r.a;
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
