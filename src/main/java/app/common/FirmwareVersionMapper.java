/*
 * Singleton Rx mapper that copies a firmware info's major, minor and revision numbers, in that
 * order, into a new FirmwareVersion. A null input makes the Kotlin null check throw.
 */
package app.common;

import com.seldaria.core.firmware.model.FirmwareInfo;

import app.power.FirmwareVersion;

public final class FirmwareVersionMapper<T, R> implements io.reactivex.functions.Function<T, R> {
    public static final FirmwareVersionMapper INSTANCE = new FirmwareVersionMapper<>();

    public final Object apply(Object o) {
        FirmwareInfo firmwareInfo = (FirmwareInfo) o;
        if (firmwareInfo != null) {
            return new FirmwareVersion(firmwareInfo.getMajorVersion(), firmwareInfo.getMinorVersion(), firmwareInfo.getRevision());
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
