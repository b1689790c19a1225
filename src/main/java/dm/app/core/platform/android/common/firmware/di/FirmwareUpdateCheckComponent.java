package dm.app.core.platform.android.common.firmware.di;

/**
 * Marker type for the firmware update check component; it declares no members.
 */
public interface FirmwareUpdateCheckComponent {
}
