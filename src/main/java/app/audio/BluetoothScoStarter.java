/*
 * Rx consumer that starts Bluetooth SCO audio on the held AudioManager when SCO can be used off a
 * call and is not already on. The Disposable it receives is ignored.
 */
package app.audio;

import android.media.AudioManager;

import app.common.AppUtils;

public final class BluetoothScoStarter<T> implements io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
    public final AudioManager audioManager;

    @Override
    public void accept(io.reactivex.disposables.Disposable disposable) {
        final AudioManager manager = this.audioManager;
        // This check comes first: if SCO is unavailable off a call, it only logs a warning and
        // never tries to start.
        if (!manager.isBluetoothScoAvailableOffCall()) {
            AppUtils.logWarning("AndroidDMAudioManager", "bluetooth SCO unavailable off call");
        } else if (!manager.isBluetoothScoOn()) {
            AppUtils.logInfo("AndroidDMAudioManager", "starting bluetooth SCO");
            manager.startBluetoothSco();
        }
    }

    public BluetoothScoStarter(AudioManager audioManager) {
        this.audioManager = audioManager;
    }
}
