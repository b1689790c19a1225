package app.power;

/**
 * The result of a firmware check: the radio's firmware, the latest on the server, and whether the
 * radio's is outdated.
 */
public final class FirmwareUpdateInfo {
    public final FirmwareVersion deviceInfo;
    public final FirmwareVersion updateInfo;
    public final boolean outdated;

    public FirmwareUpdateInfo(FirmwareVersion deviceInfo, FirmwareVersion updateInfo, boolean outdated) {
        this.deviceInfo = deviceInfo;
        this.updateInfo = updateInfo;
        this.outdated = outdated;
    }
}
