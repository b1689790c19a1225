package app.devicecontrol.firmware;

import com.seldaria.core.firmware.cloud.update.CloudUpdater;

import f0.x.b.l;
import f0.x.c.g;
import f0.x.c.h;
import f0.x.c.x;

/**
 * Function-reference object for CloudUpdater.checkForUpdate, called with one argument, the
 * updater.
 */
public final class CheckForUpdateFunction extends g implements l {
    public static final CheckForUpdateFunction INSTANCE = new CheckForUpdateFunction();

    public CheckForUpdateFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        if (p1 == null) {
            h.a("p1");
            throw null;
        } else {
            // Per the signature string, the result is the updater's Single of the update check.
            return ((CloudUpdater) p1).checkForUpdate();
        }
    }

    @Override
    public final String getName() {
        return "checkForUpdate";
    }

    @Override
    public final f0.b0.e getOwner() {
        return x.a(CloudUpdater.class);
    }

    @Override
    public final String getSignature() {
        // Must match checkForUpdate's JVM signature if that method changes.
        return "checkForUpdate()Lio/reactivex/Single;";
    }
}
