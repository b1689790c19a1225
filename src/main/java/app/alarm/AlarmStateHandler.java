/*
 * Reacts to each (enabled, contact count) pair by replacing the controller's press subscription
 * with one of three. When the alarm is disabled, a press leads to EmergencyDisabledHandler, which
 * gives a negative beep and a notice. When the alarm is enabled with no contacts,
 * NoContactsHandler does the same with its own notice. When it is enabled with contacts, the
 * stored trigger time becomes milliseconds, and a press held that long reaches
 * AlarmTriggeredHandler. Every branch first clears all three disposables, so at most one of these
 * subscriptions is live at a time.
 */
package app.alarm;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.rx.scheduler.Schedulers;
import app.common.AppUtils;
import n.a.a.i.c.interval.SyncInterval;
import app.prefs.PreferenceExtensionsKt;

public final class AlarmStateHandler extends Lambda implements Function1 {
    public final AlarmController controller;

    public AlarmStateHandler(AlarmController controller) {
        super(1);
        this.controller = controller;
    }

    @Override
    public Object invoke(Object obj) {
        // Field c holds the enabled flag and Function the contact count.
        kotlin.Pair jVar = (kotlin.Pair) obj;
        if (jVar != null) {
            // The first value is the enabled flag and the second the contact count. (false, 5)
            // takes the disabled branch, (true, 0) the no-contacts branch and (true, 2) the armed
            // branch.
            boolean booleanValue = ((Boolean) jVar.getFirst()).booleanValue();
            int intValue = ((Number) jVar.getSecond()).intValue();

            String str = "DMServiceAlarmController";

            AppUtils.logInfo(str, new StringBuilder("alarm ").append(common.ext.core.helpers.ChoiceUtils.choose(booleanValue, "enabled", "disabled"))
                    .append(", contact count = ").append(intValue).toString());

            if (!booleanValue) {
                // clear disposes the held subscriptions but, unlike dispose, leaves the container
                // usable for the add below.
                controller.enabledDisposable.clear();
                controller.contactsDisposable.clear();
                controller.noContactsDisposable.clear();
                Observable<Boolean> d = controller.sosButton.observeConnected().filter((io.reactivex.functions.Predicate<? super Boolean>) PressDownFilter.INSTANCE);
                Intrinsics.checkNotNullExpressionValue(d, "sosButton.pressDownObservable");
                AppUtils.addTo(AppUtils.subscribeBy(d, (Function1<? super Throwable, Unit>) null, (kotlin.jvm.functions.Function0<Unit>) null, (Function1<? super Boolean, Unit>) new EmergencyDisabledHandler(controller), 3),
                        controller.noContactsDisposable);
                return Unit.INSTANCE;
            }

            // A count of zero, and any negative count, is treated as no contacts.
            if (intValue <= 0) {
                controller.enabledDisposable.clear();
                controller.noContactsDisposable.clear();
                controller.contactsDisposable.clear();
                Observable<Boolean> d2 = controller.sosButton.observeConnected().filter(PressDownFilter.INSTANCE);
                Intrinsics.checkNotNullExpressionValue(d2, "sosButton.pressDownObservable");

                AppUtils.addTo(AppUtils.subscribeBy(d2, null, null, new NoContactsHandler(controller), 3), controller.contactsDisposable);

            } else {
                controller.noContactsDisposable.clear();
                controller.contactsDisposable.clear();
                controller.enabledDisposable.clear();

                Observable<SyncInterval> e = PreferenceExtensionsKt.getAlarmTriggerTimeObservable(controller.preferences);

                // each trigger time becomes its duration, which delays the press check
                kotlin.reflect.KProperty1 prop = AlarmDurationProperty.INSTANCE;
                Object handler;

                if (prop != null) {
                    handler = new FunctionMapper(prop);
                } else {
                    handler = prop;
                }

                Observable<Long> map = e.map((Function) handler);
                TriggerTimeChangeHandler triggerTimeChangeHandler = new TriggerTimeChangeHandler(controller);
                // When a new trigger time arrives, switchMap disposes the press observation for
                // the previous time, so only the latest duration applies.
                Observable<Boolean> flatMap = map.switchMap(triggerTimeChangeHandler);

                Intrinsics.checkNotNullExpressionValue(flatMap, "preferences.alarmTrigger\u2026 .filter { it }\n        }");

                Observable<Boolean> observeOnMainThread = Schedulers.observeOnMainThread(flatMap, true);

                // Errors go to AlarmErrorHandler and each held press to AlarmTriggeredHandler. The
                // subscription is kept in enabledDisposable so the next state change can clear it.
                AppUtils.addTo(AppUtils.subscribeBy(observeOnMainThread, (Function1<? super Throwable, Unit>) new AlarmErrorHandler(controller), null,
                        (Function1<? super Boolean, Unit>) new AlarmTriggeredHandler(controller), 2), controller.enabledDisposable);
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
