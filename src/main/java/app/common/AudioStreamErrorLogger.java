/*
 * Singleton error callback that logs a throwable from the voice-audio stream under the service's
 * log tag and returns Unit. A null throwable makes the Kotlin null check throw instead of logging.
 */
package app.common;

public final class AudioStreamErrorLogger extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final AudioStreamErrorLogger INSTANCE = new AudioStreamErrorLogger();

    public AudioStreamErrorLogger() {
        super(1);
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        if (th != null) {
            AppUtils.logError("AndroidDMService", th, "updateMessageWithVoiceAudio: error in audio stream");
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
