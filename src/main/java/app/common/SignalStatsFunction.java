/*
 * Unbound function reference singleton that maps a Device to the result of its signalStats() call.
 * It can therefore be passed wherever a one-argument function from a device is expected. A null
 * device throws through checkNotNullParameter, and the name, owner and signature overrides serve
 * Kotlin reflection.
 */
package app.common;

import com.seldaria.core.device.controller.Device;

public final class SignalStatsFunction extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {

    public static final SignalStatsFunction INSTANCE = new SignalStatsFunction();

    public SignalStatsFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Device device = (Device) obj;
        if (device != null) {
            return device.signalStats();
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "p1");
        throw null;
    }

    @Override
    public final String getName() {
        return "signalStats";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Device.class);
    }

    @Override
    public final String getSignature() {
        return "signalStats()Lio/reactivex/Observable;";
    }
}
