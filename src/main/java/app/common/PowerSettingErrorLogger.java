package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

/**
 * Sends failures to change the DM power setting to analytics.
 */
public final class PowerSettingErrorLogger extends f0.x.c.i implements f0.x.b.l {
    public final AndroidDMService service;

    public PowerSettingErrorLogger(AndroidDMService androidDMService) {
        super(1);
        this.service = androidDMService;
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        if (th != null) {
            this.service.getAnalytics().onError(th, "error changing DM power setting");
            return f0.r.a;
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
