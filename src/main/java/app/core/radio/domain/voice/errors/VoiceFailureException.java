package app.core.radio.domain.voice.errors;

/**
 * A voice message that the radio reported as failed.
 */
public class VoiceFailureException extends Exception {
}
