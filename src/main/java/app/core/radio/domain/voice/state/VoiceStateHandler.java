package app.core.radio.domain.voice.state;

/**
 * Holds the state of the current voice call and starts and stops listening to incoming voice.
 */
public interface VoiceStateHandler {

    void setState(VoiceState state);

    void startListening();

    void stopListening();

    void reset();
}
