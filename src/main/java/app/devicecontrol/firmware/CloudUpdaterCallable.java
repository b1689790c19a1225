/*
 * Callable that asks its DmFirmwareUpdater owner's SDK wrapper for a CloudUpdater and returns it.
 */
package app.devicecontrol.firmware;

import com.seldaria.core.firmware.cloud.update.CloudUpdater;

import java.util.concurrent.Callable;

public final class CloudUpdaterCallable<V> implements Callable {
    public final DmFirmwareUpdater owner;

    @Override
    public Object call() {
        CloudUpdater updater = this.owner.getSdkWrapper().getCloudUpdater();
        // A null updater is turned into an IllegalArgumentException with the message below.
        if (updater == null) {
            throw new IllegalArgumentException("couldn't create CloudUpdater instance".toString());
        } else {
            return updater;
        }
    }

    public CloudUpdaterCallable(DmFirmwareUpdater owner) {
        super();
        this.owner = owner;
    }
}
