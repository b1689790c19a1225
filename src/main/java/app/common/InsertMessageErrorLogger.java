/*
 * Singleton error callback that logs a throwable from the state stream used when a message is
 * inserted at voice start, under the service's log tag, and returns Unit. A null throwable makes
 * the Kotlin null check throw.
 */
package app.common;

public final class InsertMessageErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final InsertMessageErrorLogger INSTANCE = new InsertMessageErrorLogger();

    public InsertMessageErrorLogger() {
        super(1);
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        if (th != null) {
            AppUtils.logError("AndroidDMService", th, "insertMessageWhenVoiceStarts: error in state stream");
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
