package app.common;

import com.seldaria.core.firmware.model.FirmwareInfo;

import app.power.FirmwareVersion;

/**
 * Copies the major, minor and revision numbers into the app's FirmwareVersion.
 */
public final class FirmwareVersionMapper<T, R> implements e0.b.v.g<T, R> {
    public static final FirmwareVersionMapper INSTANCE = new FirmwareVersionMapper<>();

    public final Object apply(Object o) {
        FirmwareInfo firmwareInfo = (FirmwareInfo) o;
        if (firmwareInfo != null) {
            return new FirmwareVersion(firmwareInfo.getMajorVersion(), firmwareInfo.getMinorVersion(), firmwareInfo.getRevision());
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
