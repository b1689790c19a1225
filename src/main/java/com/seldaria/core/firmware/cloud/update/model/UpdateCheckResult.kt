/*
 * Pairs a device's firmware info with the latest available; updateRequired defaults to whether the
 * latest is newer.
 */
package com.seldaria.core.firmware.cloud.update.model

import com.seldaria.core.firmware.model.FirmwareInfo

data class UpdateCheckResult(
	val deviceInfo: FirmwareInfo,
	val latestInfo: FirmwareInfo,
	val updateRequired: Boolean = latestInfo.newerThan(deviceInfo)
)
