package app.devicecontrol;

import com.seldaria.core.application.messaging.mng.Messenger;
import com.seldaria.core.firmware.cloud.update.CloudUpdater;

import app.common.AppUtils;

/**
 * Thin accessors over the Seldaria singleton returned by AppUtils.seldaria().
 */
public class CoreServices {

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
