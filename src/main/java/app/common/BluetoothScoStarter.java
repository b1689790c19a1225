/*
 * Rx consumer run when a voice message's subscription starts. It prepares the service for voice,
 * silences the ringer where needed and then starts Bluetooth SCO. When that completes,
 * PttStartAction plays the PTT start sound and enqueues the message.
 */
package app.common;

import com.seldaria.core.application.messaging.model.VoiceMessage;
import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import alerts.control.AlertController2;

public final class BluetoothScoStarter<T> implements io.reactivex.functions.Consumer {
    public final VoiceMessage message;
    public final AndroidDMService service;

    public BluetoothScoStarter(AndroidDMService androidDMService, VoiceMessage voiceMessage) {
        this.service = androidDMService;
        this.message = voiceMessage;
    }

    /**
     * The argument is ignored; only the held service and message are used.
     */
    public void accept(Object disposable) {
        AndroidDMService.prepareVoiceStart(this.service);
        this.service.silenceRingerIfNeeded2();
        AlertController2 audioManager = this.service.audioManager;
        if (audioManager != null) {
            // onErrorComplete turns an SCO start error into completion, so the message is still
            // enqueued if SCO fails to start.
            io.reactivex.Completable completable = audioManager.startBluetoothSco().onErrorComplete();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(completable, "audioManager.startBlueto\u2026       .onErrorComplete()");
            // The subscription is stored in the service's sdkDisposables, so clearing that
            // container cancels a pending start.
            AppUtils.addTo(io.reactivex.rxkotlin.SubscribersKt.subscribeBy(completable, ScoStartErrorLogger.INSTANCE, new PttStartAction(this)), this.service.sdkDisposables);
            return;
        }
        // An unset audioManager throws Kotlin's uninitialized-property exception, so this consumer
        // must not run before the service assigns that field.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioManager");
        throw null;
    }
}
