package app.alarm;

import e0.b.j;
import e0.b.v.g;
import f0.r;
import f0.x.b.l;
import f0.x.c.h;
import f0.x.c.i;

import app.rx.scheduler.Schedulers;
import app.common.AppUtils;
import n.a.a.i.c.interval.SyncInterval;
import app.prefs.PreferenceExtensionsKt;

/**
 * Reacts to each (enabled, contact count) pair by keeping exactly one of the three subscription
 * groups active.
 */
public final class AlarmStateHandler extends i implements l {
    public final AlarmController controller;

    public AlarmStateHandler(AlarmController controller) {
        super(1);
        this.controller = controller;
    }

    @Override
    public Object invoke(Object obj) {
        // Field c holds the enabled flag and g the contact count.
        f0.j jVar = (f0.j) obj;
        if (jVar != null) {
            boolean booleanValue = ((Boolean) jVar.c).booleanValue();
            int intValue = ((Number) jVar.g).intValue();

            String str = "DMServiceAlarmController";

            AppUtils.logInfo(str, new StringBuilder("alarm ").append(c0.e.a.h.a.a(booleanValue, "enabled", "disabled"))
                    .append(", contact count = ").append(intValue).toString());

            // Disabled takes priority over contact count: the other two groups are cleared before
            // the disabled-press handler is added.
            if (!booleanValue) {
                controller.enabledDisposable.a();
                controller.contactsDisposable.a();
                j<Boolean> d = controller.sosButton.observeConnected().a((e0.b.v.h<? super Boolean>) PressDownFilter.INSTANCE);
                h.a(d, "sosButton.pressDownObservable");
                AppUtils.addTo(e0.b.y.d.a(d, (l<? super Throwable, r>) null, (f0.x.b.a<r>) null, (l<? super Boolean, r>) new EmergencyDisabledHandler(controller), 3),
                        controller.noContactsDisposable);
                return r.a;
            }

            // A zero or negative count counts as no contacts.
            if (intValue <= 0) {
                controller.enabledDisposable.a();
                controller.noContactsDisposable.a();
                j<Boolean> d2 = controller.sosButton.observeConnected().a(PressDownFilter.INSTANCE);
                h.a(d2, "sosButton.pressDownObservable");

                AppUtils.addTo(e0.b.y.d.a(d2, null, null, new NoContactsHandler(controller), 3), controller.contactsDisposable);

            } else {
                // Enabled with contacts: the press handlers are cleared and the real trigger
                // pipeline is built.
                controller.noContactsDisposable.a();
                controller.contactsDisposable.a();

                j<SyncInterval> e = PreferenceExtensionsKt.getAlarmTriggerTimeObservable(controller.preferences);

                // each trigger time becomes its duration, which delays the press check
                f0.b0.n_2 prop = AlarmDurationProperty.INSTANCE;
                Object handler;

                // Wraps the property as a mapper; the null branch only passes it through
                // unchanged.
                if (prop != null) {
                    handler = new FunctionMapper(prop);
                } else {
                    handler = prop;
                }

                j<Long> map = e.c((g) handler);
                TriggerTimeChangeHandler triggerTimeChangeHandler = new TriggerTimeChangeHandler(controller);
                // Each new trigger time replaces the previous delayed stream through the flat map,
                // though earlier inner streams are not cleared here.
                j<Boolean> flatMap = map.e(triggerTimeChangeHandler);

                h.a(flatMap, "preferences.alarmTrigger\u2026 .filter { it }\n        }");

                // Delivery moves to the main thread before the alarm handler runs.
                j<Boolean> observeOnMainThread = Schedulers.observeOnMainThread(flatMap, true);

                AppUtils.addTo(e0.b.y.d.a(observeOnMainThread, (l<? super Throwable, r>) new AlarmErrorHandler(controller), null,
                        (l<? super Boolean, r>) new AlarmTriggeredHandler(controller), 2), controller.enabledDisposable);
            }
        } else {
            h.a("it");
            throw null;
        }
        return r.a;
    }
}
