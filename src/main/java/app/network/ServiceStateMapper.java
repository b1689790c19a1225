/*
 * Kotlin function reference, shared through INSTANCE, that converts an Android ServiceState into
 * the app's ServiceStatus. It can be used wherever a one-argument function is expected, for
 * example wrapped in FunctionMapper.
 */
package app.network;

import android.telephony.ServiceState;

import app.network.state.NetworkStateKt;
import app.service.ServiceStatus;

import kotlin.jvm.internal.Reflection;

public final class ServiceStateMapper extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function1 {
    public static final ServiceStateMapper INSTANCE = new ServiceStateMapper();

    public ServiceStateMapper() {
        super(1);
    }

    @Override
    public final String getName() {
        return "asDMNetworkState";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinPackage(NetworkStateKt.class, "app_productionRelease");
    }

    @Override
    public final String getSignature() {
        return "asDMNetworkState(Landroid/telephony/ServiceState;)Lcom/pridanex/directmode/domain/network/DMNetworkState;";
    }

    @Override
    public ServiceStatus invoke(Object serviceState) {
        ServiceState current = (ServiceState) serviceState;
        if (current == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "p1");
            throw null;
        }
        // getState follows Android's constants: 0 is in service, 1 out of service, 2 emergency
        // only, 3 powered off.
        int state = current.getState();
        if (state != 0) {
            // Reading the chain: 1 gives OUT_OF_SERVICE, 2 gives EMERGENCY_ONLY, and 3 or any
            // unrecognised code gives POWER_OFF.
            return state != 1 ? state != 2 ? state != 3 ? ServiceStatus.POWER_OFF : ServiceStatus.POWER_OFF : ServiceStatus.EMERGENCY_ONLY : ServiceStatus.OUT_OF_SERVICE;
        }
        return ServiceStatus.IN_SERVICE;
    }
}
