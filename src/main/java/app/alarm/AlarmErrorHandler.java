package app.alarm;

import f0.r;
import f0.x.b.l;
import f0.x.c.h;
import f0.x.c.i;

/**
 * Reports errors from the trigger stream to analytics; a null error is rejected.
 */
public final class AlarmErrorHandler extends i implements l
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
            controller.analytics.onError(th, "error observing alarm trigger");
        } else {
            h.a("it");
            throw null;
        }
        return r.a;
    }
}
