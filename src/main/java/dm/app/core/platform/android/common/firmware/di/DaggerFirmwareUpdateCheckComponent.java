package dm.app.core.platform.android.common.firmware.di;

import app.jobs.firmware.FirmwareComponentBuilder;

/**
 * Entry point of the firmware update check component: its builder makes an
 * {@link app.jobs.firmware.FirmwareComponent}.
 */
public final class DaggerFirmwareUpdateCheckComponent {

    private DaggerFirmwareUpdateCheckComponent() {
    }

    public static FirmwareComponentBuilder builder() {
        return new FirmwareComponentBuilder();
    }
}
