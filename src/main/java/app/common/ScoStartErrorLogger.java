package app.common;

/**
 * Logs a failure to start Bluetooth SCO as a warning only; the caller goes on without SCO.
 */
public final class ScoStartErrorLogger extends f0.x.c.i implements f0.x.b.l {
    public static final ScoStartErrorLogger INSTANCE = new ScoStartErrorLogger();

    public ScoStartErrorLogger() {
        super(1);
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        if (th != null) {
            AppUtils.logWarning("AndroidDMService", "error starting bluetooth SCO: " + th);
            return f0.r.a;
        }
        f0.x.c.h.a("err");
        throw null;
    }
}
