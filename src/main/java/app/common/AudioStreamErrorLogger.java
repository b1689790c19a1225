package app.common;

/**
 * Logs audio stream failures for voice messages; the error is logged, not rethrown.
 */
public final class AudioStreamErrorLogger extends f0.x.c.i implements f0.x.b.l {
    public static final AudioStreamErrorLogger INSTANCE = new AudioStreamErrorLogger();

    public AudioStreamErrorLogger() {
        super(1);
    }

    public final Object invoke(Object o) {
        Throwable th = (Throwable) o;
        // A null throwable fails through the parameter check and is never logged.
        if (th != null) {
            AppUtils.logError("AndroidDMService", th, "updateMessageWithVoiceAudio: error in audio stream");
            return f0.r.a;
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
