/*
 * Kotlin function that drives a voice-state handler from message states. Depending on the state's
 * ordinal, it sets the voice state and starts or stops listening. On the two ending ordinals it
 * also clears the service's message-in-progress flag.
 */
package app.common;

import com.seldaria.core.application.messaging.model.MessageBase;
import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.core.radio.domain.voice.state.VoiceStateHandler;
import app.core.radio.domain.voice.state.VoiceState;

public final class MessageStateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final AndroidDMService service;
    public final VoiceStateHandler stateHandler;

    public MessageStateHandler(AndroidDMService androidDMService, VoiceStateHandler voiceStateHandler) {
        super(1);
        this.service = androidDMService;
        this.stateHandler = voiceStateHandler;
    }

    public final Object invoke(Object o) {
        MessageBase.State state = (MessageBase.State) o;
        if (state != null) {
            // Branches follow declaration positions in MessageBase.State, so reordering that enum
            // changes which branch runs.
            int ordinal = state.ordinal();
            // For ordinal 2, the LISTENING state is set before startListening is called.
            if (ordinal == 2) {
                this.stateHandler.setState(VoiceState.LISTENING);
                this.stateHandler.startListening();
            } else if (ordinal == 3) {
                this.stateHandler.setState(VoiceState.FINISHED);
                AndroidDMService.setMessageInProgress(this.service, false);
                this.stateHandler.stopListening();
            } else if (ordinal == 4) {
                this.stateHandler.setState(VoiceState.FAILED);
                AndroidDMService.setMessageInProgress(this.service, false);
                this.stateHandler.stopListening();
            }
            // Any other ordinal, such as 0 or 1, changes nothing and still returns Unit.
            return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
