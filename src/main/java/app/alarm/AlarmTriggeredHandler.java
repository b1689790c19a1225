/*
 * Runs when a press has been held for the trigger time: it logs this, then either raises the alarm
 * at once or leaves confirmation to the listener.
 */
package app.alarm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.common.AppUtils;
import app.prefs.PreferenceExtensionsKt;
import cloud.update.CloudUpdateService;

public final class AlarmTriggeredHandler extends Lambda implements Function1
{
    public final AlarmController controller;

    public AlarmTriggeredHandler(AlarmController controller)
    {
        super(1);
        this.controller = controller;
    }

    @Override
    public Object invoke(Object bool)
    {
        AlarmController ctrlr = this.controller;

        // throws when the controller is missing
        ctrlr.getClass();

        String str = "DMServiceAlarmController";
        AppUtils.logInfo(str, "alarm triggered");

        // Without confirmation, executeAlarm sends SMS and makes calls now. With confirmation,
        // only sendAlarmBroadcast is requested, and nothing follows the log if the listener is
        // null.
        if (!PreferenceExtensionsKt.isAlarmConfirmationEnabled(ctrlr.preferences)) {
            ctrlr.executeAlarm();
        } else {
            AppUtils.logInfo(str, "confirmation is enabled, sending broadcast");
            CloudUpdateService listener = ctrlr.listener;
            if (listener != null) {
                listener.sendAlarmBroadcast();
            }
        }
        return Unit.INSTANCE;
    }
}
