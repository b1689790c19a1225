/*
 * Reads the String value out of a BHP.Packet payload, implementing g with a nullable String
 * result; the else branch logs a message and gives null instead of throwing.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.SignalStats
import com.seldaria.core.device.protocol.BHP
import com.seldaria.core.device.protocol.payloadToBattery
import com.seldaria.core.device.protocol.payloadToBool
import com.seldaria.core.device.protocol.payloadToInt
import com.seldaria.core.device.protocol.payloadToIntArray
import com.seldaria.core.device.protocol.payloadToSignal
import com.seldaria.core.device.protocol.payloadToString
import com.seldaria.util.log.kt.wlog
import e0.b.v.g

/**
 * Transform a BHP.Packet object to the String wrapped in the payload.
 */
object StringPayloadMapper : g<BHP.Packet, String?> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun apply(packet: BHP.Packet): String? {
        // The subject is the constant String::class, so the String::class branch is taken and the
        // result is payloadToString().
        return when (String::class) {
            Integer::class    -> packet.payloadToInt() as? String
            IntArray::class   -> packet.payloadToIntArray() as? String
            Boolean::class    -> packet.payloadToBool() as? String
            // as? String passes a String through and gives null for anything else, so a null
            // payload string also yields null.
            String::class     -> packet.payloadToString() as? String
            SignalStats::class   -> packet.payloadToSignal() as? String
            BatteryStats::class   -> packet.payloadToBattery() as? String
            else              -> wlog(
                "BHPExtensions",
                "extractPayload(): type not supported - ${String::class}"
            ).let { null }
        }
    }
}
