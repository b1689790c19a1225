/*
 * Singleton no-argument callback that logs a warning that the SDK state stream completed, then
 * returns Unit.
 */
package app.common;

public final class SdkStateCompletedLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public static final SdkStateCompletedLogger INSTANCE = new SdkStateCompletedLogger();

    public SdkStateCompletedLogger() {
        super(0);
    }

    public final Object invoke() {
        AppUtils.logWarning("AndroidDMService", "sdk state stream completed?");
        return kotlin.Unit.INSTANCE;
    }
}
