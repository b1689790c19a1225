/*
 * Wraps a service instance as a one-argument Kotlin function. The function forwards a boolean to
 * the service's static appForegroundStateChanged helper. The name, owner and signature getters
 * describe that target to Kotlin reflection.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

public final class AppForegroundStateAdapter extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public AppForegroundStateAdapter(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "appForegroundStateChanged";
    }

    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AndroidDMService.class);
    }

    public final String getSignature() {
        return "appForegroundStateChanged(Z)V";
    }

    /**
     * Unboxing makes a null or non-Boolean argument throw before the service is reached; otherwise
     * the call always returns Unit.
     */
    public final Object invoke(Object bool) {
        AndroidDMService.appForegroundStateChanged((AndroidDMService) this.receiver, ((Boolean) bool).booleanValue());
        return kotlin.Unit.INSTANCE;
    }
}
