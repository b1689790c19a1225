package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.SignalStats
import com.seldaria.core.device.protocol.BHP
import com.seldaria.core.device.protocol.BHP.Packet
import com.seldaria.util.getHexString
import com.seldaria.util.log.kt.vlog

// <editor-fold desc="LOGGING">
/**
 * Logs battery stats to the verbose log if battery logging is enabled.
 *
 * @param   stats   The stats to log.
 */
fun batteryLog (stats : BatteryStats) {
    // The flag is checked first, so stats are only turned into a string when battery logging is
    // on.
    if (BTDeviceUtils.Logging.logBattery) vlog(BTDeviceUtils.Logging.TAG + "::BATTERY", "$stats")
}

/**
 * Logs cached setting values to the verbose log if setting cache logging is enabled.
 *
 * @param   setting     The setting that the [value] corresponds to.
 * @param   value       The value to log.
 */
fun cacheLog (setting : Setting, value : Any?) {
    // BHP.describeValue renders the value for this setting; value may be null.
    if (BTDeviceUtils.Logging.logCache) {
        vlog(BTDeviceUtils.Logging.TAG + "::CACHE", "$setting => " + BHP.describeValue(setting, value))
    }
}

/**
 * "<<" marks received bytes; the hex string is only built when raw I/O logging is on.
 */
fun ioLogRx (data : ByteArray) {
    if (BTDeviceUtils.Logging.logRawIO) vlog(BTDeviceUtils.Logging.TAG + "::IO", "<< " + getHexString(data))
}

/**
 * ">>" marks sent bytes, matching the "<<" used for received ones.
 */
fun ioLogTx (data : ByteArray) {
    if (BTDeviceUtils.Logging.logRawIO) vlog(BTDeviceUtils.Logging.TAG + "::IO", ">> " + getHexString(data))
}

/**
 * The tag suffix "::BHP" separates packet lines from "::IO" raw byte lines.
 */
fun packetLogRx (packet : Packet) {
    if (BTDeviceUtils.Logging.logPackets) vlog(BTDeviceUtils.Logging.TAG + "::BHP", "<< " + packet)
}

fun packetLogTx (packet : Packet) {
    if (BTDeviceUtils.Logging.logPackets) vlog(BTDeviceUtils.Logging.TAG + "::BHP", ">> " + packet)
}

/**
 * Signal stats are only turned into a string when signal logging is enabled.
 */
fun signalLog (stats : SignalStats) {
    if (BTDeviceUtils.Logging.logSignal) vlog(BTDeviceUtils.Logging.TAG + "::SIGNAL", "$stats")
}
// </editor-fold>
