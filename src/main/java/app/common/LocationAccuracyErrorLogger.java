/*
 * Error handler for the location accuracy preference stream. The singleton INSTANCE logs the
 * Throwable with a fixed prefix under the AndroidDMService tag through AppUtils.logError, then
 * returns Unit.
 */
package app.common;

public final class LocationAccuracyErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final LocationAccuracyErrorLogger INSTANCE = new LocationAccuracyErrorLogger();

    public LocationAccuracyErrorLogger() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        if (th != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("error observing location accuracy preference: ");
            sb.append(th);
            AppUtils.logError("AndroidDMService", sb.toString());
            return kotlin.Unit.INSTANCE;
        }
        // A null argument is rejected here, because checkNotNullParameter throws before the
        // trailing throw is reached.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
