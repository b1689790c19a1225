/*
 * Rx action that ends a voice message. It stops the message, clears the service's PTT and voice
 * state, and then stops Bluetooth SCO through a background subscription.
 */
package app.common;

import com.seldaria.core.application.messaging.model.VoiceMessage;
import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import alerts.control.AlertController2;

public final class ScoStopper implements io.reactivex.functions.Action {
    public final VoiceMessage message;
    public final AndroidDMService service;

    public ScoStopper(AndroidDMService androidDMService, VoiceMessage voiceMessage) {
        this.service = androidDMService;
        this.message = voiceMessage;
    }

    public final void run() {
        // The message is stopped and the service state reset before SCO is touched, so these steps
        // still run if audioManager is unset and the check below throws.
        this.message.stop();
        AndroidDMService.clearPttState(this.service);
        AndroidDMService.resetVoiceState(this.service);
        AlertController2 audioManager = this.service.audioManager;
        if (audioManager != null) {
            // onErrorComplete turns an SCO stop error into completion, so the subscription ends
            // quietly.
            io.reactivex.Completable completable = audioManager.stopBluetoothSco().onErrorComplete();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(completable, "audioManager.stopBluetoothSco().onErrorComplete()");
            // This subscription goes into the service's disposables, while the start path uses
            // sdkDisposables.
            AppUtils.addTo(AppUtils.subscribeBy(completable, null, null, 3), this.service.disposables);
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioManager");
        throw null;
    }
}
