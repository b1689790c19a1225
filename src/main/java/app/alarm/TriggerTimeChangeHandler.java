package app.alarm;

import java.util.concurrent.TimeUnit;

import e0.b.j;
import e0.b.v.e;
import e0.b.v.g;
import e0.b.v.h;

import app.common.AppUtils;

/**
 * Turns each trigger duration into a stream that fires once the button has stayed connected for
 * that many milliseconds.
 */
public final class TriggerTimeChangeHandler<T, R> implements g
{
    public final AlarmController controller;

    public TriggerTimeChangeHandler(AlarmController controller)
    {
        this.controller = controller;
    }

    @Override
    public Object apply(Object obj)
    {
        Long millis = (Long) obj;
        if (millis != null) {
            AppUtils.logInfo("DMServiceAlarmController", ("trigger time changed to " + millis + " ms"));
            j<Boolean> observable = controller.sosButton.observeConnected();
            LaunchAppReference launchAppReference = new LaunchAppReference(controller);
            // The launch side effect runs on every emission before the delay, while only true
            // values survive after it; for 3000 ms, a connection emits, waits 3 s, then passes if
            // true.
            return observable.a((e<? super Boolean>) new FunctionConsumer(launchAppReference))
                    .a((long) millis, TimeUnit.MILLISECONDS)
                    .a((h<? super Boolean>) BooleanFilter.INSTANCE);
        } else {
            f0.x.c.h.a("millis");
            throw null;
        }
    }
}
