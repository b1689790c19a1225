/*
 * Rx consumer that stops Bluetooth SCO audio on the held AudioManager and ignores the Disposable
 * it receives.
 */
package app.audio;

import android.media.AudioManager;

import app.common.AppUtils;

public final class BluetoothScoStopper<T> implements io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable> {
    public final AudioManager audioManager;

    @Override
    public void accept(io.reactivex.disposables.Disposable disposable) {
        AudioManager manager = this.audioManager;
        // It stops and logs only while SCO is on; otherwise the call does nothing.
        if (manager.isBluetoothScoOn()) {
            AppUtils.logInfo("AndroidDMAudioManager", "stopping bluetooth SCO");
            manager.stopBluetoothSco();
        }
    }

    public BluetoothScoStopper(AudioManager audioManager) {
        this.audioManager = audioManager;
    }
}
