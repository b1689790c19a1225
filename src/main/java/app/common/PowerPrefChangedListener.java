/*
 * Bound function reference that hands each UpdatePriority emitted for the power preference to the
 * static AndroidDMService.powerPrefChanged. The service given to the constructor is the receiver.
 * The owner, name and signature overrides only feed Kotlin reflection, and a null argument throws
 * through checkNotNullParameter.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.power.UpdatePriority;

public final class PowerPrefChangedListener extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public PowerPrefChangedListener(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AndroidDMService.class);
    }

    @Override
    public final String getName() {
        return "powerPrefChanged";
    }

    @Override
    public final String getSignature() {
        return "powerPrefChanged(Lcom/pridanex/directmode/domain/platform/accessory/dm/model/DMPowerLevel;)V";
    }

    @Override
    public Object invoke(Object obj) {
        UpdatePriority updatePriority = (UpdatePriority) obj;
        if (updatePriority != null) {
            AndroidDMService.powerPrefChanged((AndroidDMService) this.receiver, updatePriority);
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "p1");
        throw null;
    }
}
