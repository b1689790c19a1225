/*
 * Holds the service as the FunctionReference receiver. When invoked, it hands the service and the
 * unboxed boolean to the static handleDockStateChange helper and returns Unit. Its target and
 * reflection strings are the same as DockStateForwarder's.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

public final class DockStateHandler extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public DockStateHandler(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "handleDockStateChange";
    }

    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AndroidDMService.class);
    }

    /**
     * The descriptor (Z)V means one boolean parameter and a void result, matching the helper
     * invoked below.
     */
    public final String getSignature() {
        return "handleDockStateChange(Z)V";
    }

    public final Object invoke(Object bool) {
        AndroidDMService.handleDockStateChange((AndroidDMService) this.receiver, ((Boolean) bool).booleanValue());
        return kotlin.Unit.INSTANCE;
    }
}
