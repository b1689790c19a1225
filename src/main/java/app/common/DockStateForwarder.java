/*
 * Binds a service instance as a one-argument Kotlin function that passes a dock-state boolean to
 * the service's static handleDockStateChange helper. getName, getOwner and getSignature give
 * Kotlin reflection the target's name, class and JVM descriptor.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

public final class DockStateForwarder extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public DockStateForwarder(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "handleDockStateChange";
    }

    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AndroidDMService.class);
    }

    public final String getSignature() {
        return "handleDockStateChange(Z)V";
    }

    /**
     * The cast and unboxing make a null or non-Boolean argument throw before the service is
     * called.
     */
    public final Object invoke(Object bool) {
        AndroidDMService.handleDockStateChange((AndroidDMService) this.receiver, ((Boolean) bool).booleanValue());
        return kotlin.Unit.INSTANCE;
    }
}
