/*
 * Supplies the newest firmware image to download, as an update source.
 */
package com.seldaria.core.firmware.fwdl.data;

import com.seldaria.core.firmware.fwdl.controller.FirmwareUpdateSource;

public interface FwdlRepository {
    public FirmwareUpdateSource mostRecentFirmwareUpdate();
}
