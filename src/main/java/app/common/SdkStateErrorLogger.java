/*
 * Kotlin error callback that reports a throwable from observing the SDK state to the service's
 * analytics and returns Unit. Analytics is fetched from the service on each call, and a null
 * throwable throws through the Kotlin null check.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

public final class SdkStateErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final AndroidDMService service;

    public SdkStateErrorLogger(AndroidDMService androidDMService) {
        super(1);
        this.service = androidDMService;
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        if (th != null) {
            this.service.getAnalytics().onError(th, "error observing seldaria sdk state");
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
