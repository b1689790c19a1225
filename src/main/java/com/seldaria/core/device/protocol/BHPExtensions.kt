package com.seldaria.core.device.protocol

import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.SignalStats
import com.seldaria.util.getHexString
import com.seldaria.util.joinToBoolean
import com.seldaria.util.joinToInt
import com.seldaria.util.joinToIntArray
import java.nio.ByteOrder

const val TAG = "BHPExtensions"

/**
 * The result is cast unchecked to T, so T must match the decoder chosen below. A mismatch fails
 * with ClassCastException where the caller uses the value, not here. Sources and command types
 * without a decoder throw NotImplementedError.
 */
inline fun <reified T> BHP.Packet.extractPayload(): T = when (source) {
    MK1, MK2, BSOM, MANAGEMENT -> TODO()
    EVENT -> when (commandType) {
        CommandType.DOOR_TOGGLE_EVENT -> payloadToBool()
        CommandType.PWR_EVENT -> TODO()
        CommandType.MOTOR_PD_EVENT -> payloadToBool()
        CommandType.COMMAND_PATH_STATUS_EVENT -> payloadToString()
        CommandType.TSM_IDLE_EVENT -> payloadToBool()
        CommandType.CHARGER_CONNECTED_EVENT -> payloadToBool()
        CommandType.CHARGER_STAT_EVENT -> payloadToString()
        CommandType.GNSS_CONNECTED_EVENT -> payloadToBool()
        CommandType.NUM_GNSS_TRACKING -> payloadToInt()
        CommandType.DELIVERY_COMPLETED -> payloadToBool()
        else -> throw NotImplementedError()
    }
    SYS -> when (commandType) {
        CommandType.BATT -> payloadToBattery()
        CommandType.HW_REV -> payloadToString()
        CommandType.UIP_ENABLE -> payloadToBool()
        CommandType.UIP_ROT -> TODO()
        CommandType.UIP_GYR -> TODO()
        CommandType.UIP_ACC -> TODO()
        CommandType.PWR_DWN_SRC -> payloadToString()
        CommandType.DOOR_DIST -> payloadToInt()
        CommandType.IMEI -> payloadToString()
        CommandType.IMEI_ICCID -> payloadToString()
        CommandType.ICCID -> payloadToString()
        CommandType.ICCID_STATUS -> payloadToString()
        CommandType.C_RSRP -> payloadToSignal()
        CommandType.C_RSRQ -> payloadToSignal()
        else -> throw NotImplementedError()
    }
} as T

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
    require(payload.size % 4 == 0) { "payload is not valid: ${payload.getHexString()}" }
    return signalStats(payloadToIntArray())
}

/** Decodes the payload as UTF-8, trimming identifier-ignorable characters from both ends. */
fun BHP.Packet.payloadToString(): String =
    String(payload, Charsets.UTF_8).trim { Character.isIdentifierIgnorable(it) }

/** Builds [SignalStats] from the first and the last value of [ints]. */
fun signalStats(ints: IntArray): SignalStats = SignalStats(ints.first(), ints.lastOrNull() ?: 0)
