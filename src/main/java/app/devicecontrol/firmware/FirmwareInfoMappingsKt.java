/*
 * Copies major, minor and revision from an SDK FirmwareInfo into a FirmwareVersion in that order;
 * for example, 4, 1, 7 gives FirmwareVersion(4, 1, 7), and null input throws a
 * NullPointerException.
 */
package app.devicecontrol.firmware;

import com.seldaria.core.firmware.model.FirmwareInfo;

import app.power.FirmwareVersion;

public final class FirmwareInfoMappingsKt {
    public static final FirmwareVersion asDMFirmwareInfo(FirmwareInfo $this$asDMFirmwareInfo) {
        if ($this$asDMFirmwareInfo == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "$this$asDMFirmwareInfo");
            throw null;
        } else {
            return new FirmwareVersion($this$asDMFirmwareInfo.getMajorVersion(), $this$asDMFirmwareInfo.getMinorVersion(), $this$asDMFirmwareInfo.getRevision());
        }
    }
}
