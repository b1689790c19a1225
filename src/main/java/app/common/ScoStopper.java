package app.common;

import com.seldaria.core.application.messaging.model.VoiceMessage;
import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import alerts.control.AlertController2;

/**
 * Runs when a voice message ends: stops the message, clears PTT and voice state, then stops SCO.
 */
public final class ScoStopper implements e0.b.v.a {
    public final VoiceMessage message;
    public final AndroidDMService service;

    public ScoStopper(AndroidDMService androidDMService, VoiceMessage voiceMessage) {
        this.service = androidDMService;
        this.message = voiceMessage;
    }

    public final void run() {
        this.message.stop();
        AndroidDMService.clearPttState(this.service);
        AndroidDMService.resetVoiceState(this.service);
        AlertController2 audioManager = this.service.audioManager;
        if (audioManager != null) {
            // Errors are turned into completion, so stopping SCO never fails the caller.
            e0.b.b completable = audioManager.stopBluetoothSco().c();
            f0.x.c.h.a(completable, "audioManager.stopBluetoothSco().onErrorComplete()");
            // Added to the service-wide disposables, not sdkDisposables, so it outlives SDK
            // teardown.
            AppUtils.addTo(e0.b.y.d.a(completable, null, null, 3), this.service.disposables);
            return;
        }
        f0.x.c.h.b("audioManager");
        throw null;
    }
}
