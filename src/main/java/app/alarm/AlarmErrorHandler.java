/*
 * Error callback for the armed trigger stream: it passes the Throwable to the controller's
 * analytics with a fixed description and returns Unit.
 */
package app.alarm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AlarmErrorHandler extends Lambda implements Function1
{
    public final AlarmController controller;

    public AlarmErrorHandler(AlarmController controller)
    {
        super(1);
        this.controller = controller;
    }

    @Override
    public Object invoke(Object obj)
    {
        Throwable th = (Throwable) obj;
        if (th != null) {
            // An RxJava error ends that stream, so presses are not watched again until
            // AlarmStateHandler runs once more.
            controller.analytics.onError(th, "error observing alarm trigger");
        } else {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        return Unit.INSTANCE;
    }
}
