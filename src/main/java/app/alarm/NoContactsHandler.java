/*
 * Press handler used while the alarm is enabled but has no emergency contacts: it ignores the
 * value, plays a negative beep and shows a status line saying that none are assigned.
 */
package app.alarm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.common.AppUtils;
import cloud.update.CloudUpdateService;
import alerts.control.ButtonEvent;
import alerts.control.ButtonEventListener;

public final class NoContactsHandler extends Lambda implements Function1
{
    public final AlarmController controller;

    public NoContactsHandler(AlarmController controller)
    {
        super(1);
        this.controller = controller;
    }

    @Override
    public Object invoke(Object ignored)
    {
        String str = "DMServiceAlarmController";

        AppUtils.logInfo(str, "notifying the user that there are no emergency contacts");

        ButtonEventListener buttonEventListener = controller.soundEffects;
        // The beep plays whether or not a listener is set.
        buttonEventListener.onButtonEvent(ButtonEvent.ROGER_BEEP_NEGATIVE);
        CloudUpdateService cloudUpdateService = controller.listener;

        // With no listener, the user gets only the beep.
        if (cloudUpdateService != null) {
            cloudUpdateService.showStatus("No emergency contacts assigned.");
        }
        return Unit.INSTANCE;
    }
}
