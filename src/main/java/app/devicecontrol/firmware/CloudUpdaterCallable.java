package app.devicecontrol.firmware;

import com.seldaria.core.firmware.cloud.update.CloudUpdater;

import java.util.concurrent.Callable;

/**
 * Defers creating the CloudUpdater until the callable runs, and turns a null updater into an
 * exception.
 */
public final class CloudUpdaterCallable<V> implements Callable {
    public final FirmwareViewModel.Owner owner;

    @Override
    public Object call() {
        CloudUpdater updater = this.owner.outer.coreServices.getCloudUpdater();
        if (updater == null) {
            // A null updater fails here, so later steps never receive null.
            throw new IllegalArgumentException("couldn't create CloudUpdater instance".toString());
        } else {
            return updater;
        }
    }

    public CloudUpdaterCallable(FirmwareViewModel.Owner owner) {
        super();
        this.owner = owner;
    }
}
