/*
 * Reflective Kotlin property named durationMillis that maps a SyncInterval constant to a duration
 * in milliseconds, boxed as a Long. AlarmStateHandler wraps INSTANCE in a FunctionMapper, so each
 * trigger-time setting becomes the debounce time for a held press; getName, getOwner and
 * getSignature only describe the property.
 */
package app.alarm;

import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KProperty1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;

import n.a.a.i.c.interval.SyncInterval;

public final class AlarmDurationProperty extends PropertyReference1
{
    public static final KProperty1 INSTANCE = new AlarmDurationProperty();

    @Override
    public Object get(Object obj)
    {
        SyncInterval param = (SyncInterval) obj;

        if (param != null) {
            int ret = 0;
            // Ordinals 0, 1 and 2 give 3000, 4000 and 5000 ms; any further ordinal throws, so new
            // constants need a case here.
            int ordinal = param.ordinal();
            if (ordinal == 0 || ordinal == 1) {
                ret = ordinal == 0 ? 3000 : 4000;
            } else {
                if (ordinal == 2) {
                    ret = 5000;
                } else {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
            }

            // The int widens to long before boxing, so ordinal 1 yields the Long 4000.
            return (long) ret;
        }

        // A null receiver is rejected here and throws.
        Intrinsics.checkNotNullParameter(null, "$this$durationMillis");
        throw null;
    }

    @Override
    public String getName()
    {
        return "durationMillis";
    }

    @Override
    public KDeclarationContainer getOwner()
    {
        return Reflection.getOrCreateKotlinPackage(PackageMarker.class, "app_productionRelease");
    }

    @Override
    public String getSignature()
    {
        return "getDurationMillis(Lcom/pridanex/directmode/domain/data/alarm/DMAlarmTriggerTime;)J";
    }
}
