/*
 * Singleton error callback that logs a Bluetooth SCO start failure as a warning, with the
 * throwable's string form appended, and returns Unit. A null throwable throws through the Kotlin
 * null check naming err.
 */
package app.common;

public final class ScoStartErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final ScoStartErrorLogger INSTANCE = new ScoStartErrorLogger();

    public ScoStartErrorLogger() {
        super(1);
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        if (th != null) {
            AppUtils.logWarning("AndroidDMService", "error starting bluetooth SCO: " + th);
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "err");
        throw null;
    }
}
