package app.common;

/**
 * Logs when the SDK state stream completes, since that stream is not expected to end.
 */
public final class SdkStateCompletedLogger extends f0.x.c.i implements f0.x.b.a {
    public static final SdkStateCompletedLogger INSTANCE = new SdkStateCompletedLogger();

    public SdkStateCompletedLogger() {
        super(0);
    }

    public final Object invoke() {
        AppUtils.logWarning("AndroidDMService", "sdk state stream completed?");
        return f0.r.a;
    }
}
