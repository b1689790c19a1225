/*
 * Rx error consumer for a PTT voice message. It marks the stored message as failed and saves it,
 * plays the negative beep, and resets the service's PTT and voice state. It may then retry, and it
 * always reports the error to analytics last.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.analytics.events.RequestListener;
import alerts.control.ButtonEvent;
import app.messages.Message2;
import app.messages.MessageState;
import app.core.radio.domain.voice.errors.VoiceFailureException;

public final class VoiceMessageErrorHandler<T> implements io.reactivex.functions.Consumer {
    /**
     * Passed to the service's retry helper when a retry happens.
     */
    public final int failureReason;
    /**
     * This is the message record that gets the ERROR state and is saved.
     */
    public final Message2 statusHandler;
    public final AndroidDMService service;

    public VoiceMessageErrorHandler(AndroidDMService androidDMService, Message2 message2, int i) {
        this.service = androidDMService;
        this.statusHandler = message2;
        this.failureReason = i;
    }

    public void accept(Object o) {
        Throwable th = (Throwable) o;
        this.statusHandler.setState(MessageState.ERROR);
        this.service.getDataRepository().saveMessage(this.statusHandler, false, new kotlin.reflect.KMutableProperty[0]);
        this.service.getSoundEffects().onButtonEvent(ButtonEvent.ROGER_BEEP_NEGATIVE);
        AndroidDMService.clearPttState(this.service);
        AndroidDMService.resetVoiceState(this.service);
        AndroidDMService androidDMService = this.service;
        // A retry happens only when getReceiverPtt is false and the error is a
        // VoiceFailureException, such as the one VoiceStateMapper throws for ordinal 4; any other
        // error, or a true receiverPtt, skips it.
        if (!androidDMService.getReceiverPtt() && (th instanceof VoiceFailureException)) {
            AndroidDMService.retryWithFailureReason(this.service, this.failureReason);
        }
        RequestListener analytics = this.service.getAnalytics();
        // This null check runs after the save, the state resets and the retry decision, so a null
        // error still triggers those steps before it throws.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue((Object) th, "it");
        analytics.onError(th, "PTT voice message failed");
    }
}
