/*
 * Function reference bound to an AlarmController that asks the controller's listener to launch the
 * app. TriggerTimeChangeHandler runs it for every button value before the debounce, so the request
 * does not wait for the trigger time. getName, getOwner and getSignature describe
 * launchAppIfNeeded.
 */
package app.alarm;

import kotlin.reflect.KDeclarationContainer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;

import app.common.AppUtils;
import cloud.update.CloudUpdateService;
import app.signal.BooleanSource;

public final class LaunchAppReference extends FunctionReference implements Function1
{
    public LaunchAppReference(AlarmController controller)
    {
        // The controller becomes the bound receiver, which invoke casts back.
        super(1, controller);
    }

    @Override
    public final String getName()
    {
        return "launchAppIfNeeded";
    }

    @Override
    public final KDeclarationContainer getOwner()
    {
        return Reflection.getOrCreateKotlinClass(AlarmController.class);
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

        // A release (false) never launches; a press (true) launches only while isEnabled() returns
        // false.
        if (!observer.isEnabled() && b) {
            AppUtils.logInfo(name, "requesting app launch");

            CloudUpdateService cloudUpdateService = controller.listener;
            if (cloudUpdateService != null) {
                cloudUpdateService.requestAppLaunch();
            }
        }
        return Unit.INSTANCE;
    }
}
