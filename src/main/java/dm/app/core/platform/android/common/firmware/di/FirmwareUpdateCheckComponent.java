package dm.app.core.platform.android.common.firmware.di;

import app.jobs.firmware.FirmwareComponentApi;

/**
 * The firmware update check component as the app holds it; its members are those of
 * {@link FirmwareComponentApi}.
 */
public interface FirmwareUpdateCheckComponent extends FirmwareComponentApi {
}
