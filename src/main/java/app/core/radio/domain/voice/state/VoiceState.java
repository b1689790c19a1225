package app.core.radio.domain.voice.state;

/**
 * The state of a push-to-talk voice call, as the PTT overlay shows it.
 */
public enum VoiceState {
    CONTACTING,
    SPEAKING,
    LISTENING,
    FINISHED,
    FAILED,
    STOPPED
}
