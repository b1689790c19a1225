package app.alarm;

import f0.b0.e;
import f0.b0.n_2;
import f0.x.c.h;
import f0.x.c.r;
import f0.x.c.x;

import n.a.a.i.c.interval.SyncInterval;

/**
 * Maps a trigger time to how long the button must stay connected before the alarm fires.
 */
public final class AlarmDurationProperty extends r
{
    public static final n_2 INSTANCE = new AlarmDurationProperty();

    @Override
    public Object get(Object obj)
    {
        SyncInterval param = (SyncInterval) obj;

        if (param != null) {
            int ret = 0;
            // Ordinals 0 and 1 give 3000 ms and ordinal 2 gives 5000 ms; any further ordinal
            // throws, so new constants need a case here.
            int ordinal = param.ordinal();
            if (ordinal == 0 || ordinal == 1) {
                ret = 3000;
            } else {
                if (ordinal == 2) {
                    ret = 5000;
                } else {
                    throw new f0.h();
                }
            }

            return (long) ret;
        }

        // A null receiver is rejected with the parameter name, then the throw ends the method.
        h.a("$this$durationMillis");
        throw null;
    }

    @Override
    public String getName()
    {
        return "durationMillis";
    }

    @Override
    public e getOwner()
    {
        return x.a(PackageMarker.class, "app_productionRelease");
    }

    @Override
    public String getSignature()
    {
        return "getDurationMillis(Lcom/pridanex/directmode/domain/data/alarm/DMAlarmTriggerTime;)J";
    }
}
