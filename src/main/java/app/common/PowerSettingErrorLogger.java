/*
 * Kotlin error callback that reports a throwable to the service's analytics as a failure to change
 * the DM power setting, then returns Unit. A null throwable throws through the Kotlin null check.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

public final class PowerSettingErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final AndroidDMService service;

    public PowerSettingErrorLogger(AndroidDMService androidDMService) {
        super(1);
        this.service = androidDMService;
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        if (th != null) {
            this.service.getAnalytics().onError(th, "error changing DM power setting");
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
