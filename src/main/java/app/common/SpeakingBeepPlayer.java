/*
 * Rx consumer that plays the positive roger beep each time it receives the SPEAKING voice state.
 * It ignores every other value, including null, because the comparison is by reference.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import alerts.control.ButtonEvent;
import app.core.radio.domain.voice.state.VoiceState;

public final class SpeakingBeepPlayer<T> implements io.reactivex.functions.Consumer {
    public final AndroidDMService service;

    public SpeakingBeepPlayer(AndroidDMService androidDMService) {
        this.service = androidDMService;
    }

    public void accept(Object voiceState) {
        if (voiceState == VoiceState.SPEAKING) {
            this.service.getSoundEffects().onButtonEvent(ButtonEvent.ROGER_BEEP_POSITIVE);
        }
    }
}
