package app.audio;

import android.media.AudioManager;

import app.common.AppUtils;

/**
 * Runs on subscription and turns Bluetooth SCO off if it is on.
 */
public final class BluetoothScoStopper<T> implements e0.b.v.e<e0.b.t.b> {
    public final AudioManager audioManager;

    @Override
    public void accept(e0.b.t.b disposable) {
        AudioManager manager = this.audioManager;
        // The guard avoids stopping SCO when nothing is active.
        if (manager.isBluetoothScoOn()) {
            AppUtils.logInfo("AndroidDMAudioManager", "stopping bluetooth SCO");
            manager.stopBluetoothSco();
        }
    }

    public BluetoothScoStopper(AudioManager audioManager) {
        this.audioManager = audioManager;
    }
}
