/*
 * Binds the service as the receiver of a Kotlin function reference, so that an SDK state stream
 * can hand each state to the service's static state-change helper; the call returns Unit.
 */
package app.common;

import com.seldaria.Seldaria;
import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

/**
 * Forwards SDK state changes to AndroidDMService.handleSeldariaStateChange; the name and
 * signature strings must stay in step with that method's declaration.
 */
public final class SdkStateAdapter extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public SdkStateAdapter(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "handleSeldariaStateChange";
    }

    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AndroidDMService.class);
    }

    public final String getSignature() {
        // The descriptor names one parameter of the nested State type, where $ marks the nested
        // class, and a void result.
        return "handleSeldariaStateChange(Lcom/seldaria/Seldaria$State;)V";
    }

    public final Object invoke(Object o) {
        // The cast makes a non-State argument throw ClassCastException. A null argument throws
        // through the Kotlin null check and is reported as p1.
        Seldaria.State state = (Seldaria.State) o;
        if (state != null) {
            AndroidDMService.handleSeldariaStateChange((AndroidDMService) this.receiver, state);
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "p1");
        throw null;
    }
}
