/*
 * Singleton error handler for the power level preference stream. It logs the Throwable with a
 * fixed prefix under the AndroidDMService tag and returns Unit; a null throwable is rejected by
 * checkNotNullParameter.
 */
package app.common;

public final class PowerPrefErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final PowerPrefErrorLogger INSTANCE = new PowerPrefErrorLogger();

    public PowerPrefErrorLogger() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        if (th != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("error observing power level preference: ");
            sb.append(th);
            AppUtils.logError("AndroidDMService", sb.toString());
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
