/*
 * Reaches the AppMeasurement class only through reflection, so the code has no compile-time
 * dependency on it. create resolves the class, its instance and the logEventInternal method in
 * that order; any step that throws or yields null makes it return null. logEvent then invokes the
 * stored method on the stored instance and discards any exception, so failed logging is silent.
 */
package answers.events;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

public class FirebaseAnalyticsBridge {
    public final Object measurement;
    public final Method logEventMethod;

    public FirebaseAnalyticsBridge(Object measurementInstance, Method logEvent) {
        this.measurement = measurementInstance;
        this.logEventMethod = logEvent;
    }

    public static FirebaseAnalyticsBridge create(Context context) {
        Class<?> measurementClass = null;
        try {
            measurementClass = context.getClassLoader().loadClass("com.google.android.gms.measurement.AppMeasurement");
        } catch (Exception e) {
        }
        if (measurementClass == null) {
            return null;
        }
        Object measurementInstance = null;
        try {
            // getInstance is static, so the receiver given to invoke is ignored.
            measurementInstance = measurementClass.getDeclaredMethod("getInstance", new Class[]{Context.class}).invoke(measurementClass, new Object[]{context});
        } catch (Exception e2) {
        }
        if (measurementInstance == null) {
            return null;
        }
        Method logEvent = null;
        try {
            // getDeclaredMethod sees only methods declared on AppMeasurement itself, with exactly
            // these three parameter types.
            logEvent = measurementClass.getDeclaredMethod("logEventInternal", new Class[]{String.class, String.class, Bundle.class});
        } catch (Exception e3) {
        }
        if (logEvent == null) {
            return null;
        }
        return new FirebaseAnalyticsBridge(measurementInstance, logEvent);
    }

    public void logEvent(String origin, String name, Bundle bundle) {
        try {
            this.logEventMethod.invoke(this.measurement, new Object[]{origin, name, bundle});
        } catch (Exception e) {
        }
    }
}
