/*
 * Kotlin function object that calls checkForUpdate() on a CloudUpdater and returns the resulting
 * Single unchanged; its metadata overrides name CloudUpdater as owner.
 */
package app.devicecontrol.firmware;

import com.seldaria.core.firmware.cloud.update.CloudUpdater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class CheckForUpdateFunction extends FunctionReference implements Function1 {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final CheckForUpdateFunction INSTANCE = new CheckForUpdateFunction();

    public CheckForUpdateFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        // The argument must be a CloudUpdater: null raises a NullPointerException and any other
        // type a ClassCastException.
        if (p1 == null) {
            Intrinsics.checkNotNullParameter(null, "p1");
            throw null;
        } else {
            return ((CloudUpdater) p1).checkForUpdate();
        }
    }

    @Override
    public final String getName() {
        return "checkForUpdate";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CloudUpdater.class);
    }

    @Override
    public final String getSignature() {
        return "checkForUpdate()Lio/reactivex/Single;";
    }
}
