package app.alarm;

import f0.b0.e;
import f0.r;
import f0.x.b.l;
import f0.x.c.g;
import f0.x.c.x;

import app.common.AppUtils;
import cloud.update.CloudUpdateService;
import app.signal.BooleanSource;

/**
 * Callable reference to launchAppIfNeeded, bound to the controller passed in as receiver.
 */
public final class LaunchAppReference extends g implements l
{
    public LaunchAppReference(AlarmController controller)
    {
        super(1, controller);
    }

    @Override
    public final String getName()
    {
        return "launchAppIfNeeded";
    }

    @Override
    public final e getOwner()
    {
        return x.a(AlarmController.class);
    }

    @Override
    public final String getSignature()
    {
        return "launchAppIfNeeded(Z)V";
    }

    @Override
    public Object invoke(Object obj)
    {
        boolean b = (Boolean) obj;
        AlarmController controller = ((AlarmController) this.receiver);
        BooleanSource observer = controller.appStateObserver;
        String name = "DMServiceAlarmController";

        // Launch is requested only when the observer reports the app is not enabled and the
        // incoming value is true; a false value never launches.
        if (!observer.isEnabled() && b) {
            AppUtils.logInfo(name, "requesting app launch");

            CloudUpdateService cloudUpdateService = controller.listener;
            if (cloudUpdateService != null) {
                cloudUpdateService.requestAppLaunch();
            }
        }
        return r.a;
    }
}
