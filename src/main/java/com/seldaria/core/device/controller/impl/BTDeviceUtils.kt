/*
 * Shared helpers for the device controller: mutable logging switches with log formatters, builders
 * for request packets that encode values little-endian, and a helper that wraps a connection state
 * in an IOException. The switches in Logging are also read by the top-level log functions in
 * BTDevice.kt.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.SignalStats
import com.seldaria.core.device.protocol.BHP.Packet
import com.seldaria.util.ByteUtils
import com.seldaria.util.StringUtils
import com.seldaria.util.log.kt.vlog

import java.io.IOException
import java.nio.ByteOrder

object BTDeviceUtils {

    /**
     * The flags are global and mutable, and each one gates a separate kind of verbose log line.
     */
    object Logging {
        const val TAG = "PHY"
        const val RX_ARROW = "<--RX--"
        const val TX_ARROW = "--TX-->"

        var logBattery = false
        var logCache = false
        var logPackets = false
        var logRawIO = false
        var logSignal = false

        /**
         * Arrows mark direction: RX_ARROW for received data, TX_ARROW for sent data.
         */
        private fun logIO (data : ByteArray, rx : Boolean) {
            if (logRawIO) vlog(TAG, "(IO) ${ if (rx) RX_ARROW else TX_ARROW} ${StringUtils.bytesToHexString(data)}")
        }

        private fun logPacket (packet : Packet, rx : Boolean) {
            if (logPackets) vlog(TAG, "(BHP) ${ if (rx) RX_ARROW else TX_ARROW} $packet")
        }

        internal fun logBattery (stats : BatteryStats) {
            if (logBattery) vlog(TAG, "BATTERY STATUS: $stats")
        }

        internal fun logRxIO (data : ByteArray) = logIO(data, rx = true)

        internal fun logRxPacket (pkt : Packet) = logPacket(pkt, rx = true)

        internal fun logSignal (stats : SignalStats) {
            if (logSignal) vlog(TAG, "SIGNAL: $stats")
        }

        internal fun logTxIO (data : ByteArray) = logIO(data, rx = false)

        internal fun logTxPacket (pkt : Packet) = logPacket(pkt, rx = false)
    }

    object Packets {
        /**
         * A boolean is encoded as the int 1 or 0, and the device is expected to echo that value.
         */
        internal fun getBooleanRequest (setting : Setting, value : Boolean) : Packet {
            return Packet.Builder()
                .request(setting)
                .withData(ByteUtils.intToBytes((if (value) 1 else 0), ByteOrder.LITTLE_ENDIAN))
                .build()
        }

        internal fun getIntArrayRequest (setting : Setting, value : IntArray) : Packet {
            return Packet.Builder()
                .request(setting)
                .withData(ByteUtils.intArrayToBytes(value, ByteOrder.LITTLE_ENDIAN))
                .build()
        }

        internal fun getIntRequest (setting : Setting, value : Int) : Packet {
            return Packet.Builder()
                .request(setting)
                .withData(ByteUtils.intToBytes(value, ByteOrder.LITTLE_ENDIAN))
                .build()
        }

        /**
         * A request with no data, used both for reads and for signal polling.
         */
        internal fun getRequest (setting : Setting) : Packet {
            return Packet.Builder()
                .request(setting)
                .build()
        }

        /**
         * Kotlin's toByteArray() encodes the string as UTF-8.
         */
        internal fun getStringRequest (setting : Setting, value : String) : Packet {
            return Packet.Builder()
                .request(setting)
                .withData(value.toByteArray())
                .build()
        }
    }

    object ConnectionState {
        /**
         * The message is the state's string form.
         */
        fun asIOException (state : HardwareConnection.State) : IOException = IOException("$state")
    }
}
