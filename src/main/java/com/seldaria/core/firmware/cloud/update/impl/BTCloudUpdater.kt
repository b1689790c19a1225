package com.seldaria.core.firmware.cloud.update.impl

import com.seldaria.core.device.model.DeviceModel
import com.seldaria.util.log.kt.wlog

/**
 * The match ignores case, and the result is always one of the canonical model strings. Any
 * unrecognised source, including an empty one, falls back to MK1 with a warning.
 */
fun DeviceModel.modelStringOrDefault(source: String): String {
    val bearID = when {
        DeviceModel.MK1.toString().equals(source, true) -> DeviceModel.MK1.toString()
        DeviceModel.MK2.toString().equals(source, true) -> DeviceModel.MK2.toString()
        DeviceModel.BSOM.toString().equals(source, true) -> DeviceModel.BSOM.toString()
        else -> {
            TAG.wlog("modelStringOrDefault: malformed model '$source', using MK1'")
            DeviceModel.MK1.toString()
        }
    }
    return bearID
}

const val TAG = "BTCloudUpdater"
