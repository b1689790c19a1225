/*
 * Singleton Rx mapper from a message state to a voice state, chosen by the state's ordinal: 0 maps
 * to CONTACTING, 1 to SPEAKING and 3 to FINISHED.
 */
package app.common;

import com.seldaria.core.application.messaging.model.MessageBase;

import app.core.radio.domain.voice.errors.VoiceFailureException;
import app.core.radio.domain.voice.state.VoiceState;

public final class VoiceStateMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final VoiceStateMapper INSTANCE = new VoiceStateMapper<>();

    @Override
    public final Object apply(Object o) throws Exception {
        MessageBase.State state = (MessageBase.State) o;
        VoiceState voiceState;
        if (state == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        // Ordinals are declaration positions in MessageBase.State, so reordering that enum changes
        // the results.
        int ordinal = state.ordinal();
        if (ordinal == 0) {
            voiceState = VoiceState.CONTACTING;
        } else if (ordinal == 1) {
            voiceState = VoiceState.SPEAKING;
        } else if (ordinal == 3) {
            voiceState = VoiceState.FINISHED;
        } else if (ordinal == 4) {
            // A failed message ends the stream with an error.
            throw new VoiceFailureException();
        } else {
            // Ordinal 2, and any ordinal above 4, throws IllegalStateException, which Rx delivers
            // as a stream error; MessageStateHandler treats ordinal 2 as the start of listening
            // instead.
            throw new IllegalStateException();
        }
        return voiceState;
    }
}
