package app.devicecontrol;

import com.seldaria.Seldaria;
import com.seldaria.core.application.messaging.mng.Messenger;
import com.seldaria.core.device.controller.Device;
import com.seldaria.core.firmware.cloud.update.CloudUpdater;

import app.common.AppUtils;

import io.reactivex.Observable;

/**
 * Thin accessors over the Seldaria singleton returned by AppUtils.seldaria().
 */
public class CoreServices {

    public Seldaria getSdk() {
        return AppUtils.seldaria();
    }

    /**
     * The radio device once the SDK is initialized.
     */
    public Observable<Device> getDeviceObservable() {
        return AppUtils.seldaria().device();
    }

    public Messenger getMessenger() {
        return AppUtils.seldaria().messenger();
    }

    /**
     * Returns a fresh updater on each call, not a shared one.
     */
    public CloudUpdater getCloudUpdater() {
        return AppUtils.seldaria().createCloudUpdater();
    }
}
