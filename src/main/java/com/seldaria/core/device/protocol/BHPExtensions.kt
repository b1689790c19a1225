package com.seldaria.core.device.protocol

import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.Event
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.SignalStats
import com.seldaria.util.hexString
import com.seldaria.util.joinToBoolean
import com.seldaria.util.joinToInt
import com.seldaria.util.joinToIntArray
import com.seldaria.util.log.kt.wlog
import java.nio.ByteOrder

const val TAG = "BHPExtensions"

/**
 * The result is cast unchecked to T, so T must match the decoder chosen below. A mismatch fails
 * with ClassCastException where the caller uses the value, not here. A type without a decoder is
 * logged and gives null.
 */
inline fun <reified T> BHP.Packet.extractPayload(): T = when (val type = T::class) {
    Int::class -> payloadToInt()
    IntArray::class -> payloadToIntArray()
    Boolean::class -> payloadToBool()
    String::class -> payloadToString()
    SignalStats::class -> payloadToSignal()
    BatteryStats::class -> payloadToBattery()
    else -> {
        wlog(TAG, "extractPayload(): type not supported - $type")
        null
    }
} as T

/** A response carrying [setting] (see ResponseSettingMatcher). */
fun BHP.Packet.isFor(setting: Setting): Boolean = setting == this.setting

fun BHP.Packet.isRfEvent(): Boolean = Event.RF_DATA == event

fun BHP.Packet.isFwdlEvent(): Boolean = Event.FWDL_DATA == event

fun BHP.Packet.isBatteryEvent(): Boolean = Event.BATTERY_STATUS == event

/** Signal stats come as the response to a SIGNAL_STATS request, so this is applied to responses. */
fun BHP.Packet.isSignalEvent(): Boolean = Setting.SIGNAL_STATS == setting

val BHP.Packet.batteryStats: BatteryStats get() = payloadToBattery()

val BHP.Packet.signalStats: SignalStats get() = payloadToSignal()

fun BHP.Packet.payloadToBattery(): BatteryStats = BatteryStats.fromBytes(payload)

fun BHP.Packet.payloadToBool(): Boolean = payload.joinToBoolean(ByteOrder.LITTLE_ENDIAN)

/**
 * Bytes are read in little-endian order, the same order as the other payload decoders.
 */
fun BHP.Packet.payloadToInt(): Int = payload.joinToInt(ByteOrder.LITTLE_ENDIAN)

fun BHP.Packet.payloadToIntArray(): IntArray = payload.joinToIntArray(ByteOrder.LITTLE_ENDIAN)

/**
 * RSRP and RSRQ arrive as little-endian 4-byte integers, so a payload whose length is not a
 * multiple of 4 is rejected before it is split.
 */
fun BHP.Packet.payloadToSignal(): SignalStats {
    require(payload.size % 4 == 0) { "payload is not valid: ${payload.hexString}" }
    return signalStats(payloadToIntArray())
}

/** Decodes the payload as UTF-8, trimming identifier-ignorable characters from both ends. */
fun BHP.Packet.payloadToString(): String =
    String(payload, Charsets.UTF_8).trim { Character.isIdentifierIgnorable(it) }

/** Builds [SignalStats] from the first and the last value of [ints]. */
fun signalStats(ints: IntArray): SignalStats = SignalStats(ints.first(), ints.lastOrNull() ?: 0)
