/*
 * Press handler used while the alarm is disabled: it ignores the emitted value, plays a negative
 * beep and shows a status line saying that emergency messaging is off.
 */
package app.alarm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.common.AppUtils;
import cloud.update.CloudUpdateService;
import alerts.control.ButtonEvent;
import alerts.control.ButtonEventListener;

public final class EmergencyDisabledHandler extends Lambda implements Function1
{
    public final AlarmController controller;

    public EmergencyDisabledHandler(AlarmController controller)
    {
        super(1);
        this.controller = controller;
    }

    @Override
    public Object invoke(Object ignored)
    {
        String str = "DMServiceAlarmController";

        AppUtils.logInfo(str, "notifying user that alarm is disabled");

        ButtonEventListener buttonEventListener = controller.soundEffects;
        // The beep plays even when no listener is set.
        buttonEventListener.onButtonEvent(ButtonEvent.ROGER_BEEP_NEGATIVE);
        CloudUpdateService cloudUpdateService = controller.listener;

        // Without a listener, only the log line and the beep happen.
        if (cloudUpdateService != null) {
            cloudUpdateService.showStatus("Emergency messaging is disabled.");
        }
        return Unit.INSTANCE;
    }
}
