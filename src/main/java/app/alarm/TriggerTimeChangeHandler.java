package app.alarm;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import app.common.AppUtils;

/**
 * Turns each trigger duration into a stream that fires once the button has stayed connected for
 * that many milliseconds.
 */
public final class TriggerTimeChangeHandler<T, R> implements Function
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
            Observable<Boolean> observable = controller.sosButton.observeConnected();
            LaunchAppReference launchAppReference = new LaunchAppReference(controller);
            // The launch side effect runs on every emission; a value passes only once no other has
            // followed it for the trigger time, and only if true: for 3000 ms the button must stay
            // down 3 s.
            return observable.doOnNext((Consumer<? super Boolean>) new FunctionConsumer(launchAppReference))
                    .debounce((long) millis, TimeUnit.MILLISECONDS)
                    .filter((Predicate<? super Boolean>) BooleanFilter.INSTANCE);
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "millis");
            throw null;
        }
    }
}
