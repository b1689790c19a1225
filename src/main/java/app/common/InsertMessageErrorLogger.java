package app.common;

/**
 * Logs errors from the state stream used when the voice message is inserted.
 */
public final class InsertMessageErrorLogger extends f0.x.c.i implements f0.x.b.l {
    public static final InsertMessageErrorLogger INSTANCE = new InsertMessageErrorLogger();

    public InsertMessageErrorLogger() {
        super(1);
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        if (th != null) {
            AppUtils.logError("AndroidDMService", th, "insertMessageWhenVoiceStarts: error in state stream");
            return f0.r.a;
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
