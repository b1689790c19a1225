/*
 * Reads the Int value out of a BHP.Packet payload, implementing g with a nullable Int result; if
 * no branch matches, the else branch logs a message and gives null.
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
 * Transform a BHP.Packet object to the Int wrapped in the payload.
 */
object IntPayloadMapper : g<BHP.Packet, Int?> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun apply(packet: BHP.Packet): Int? {
        // The subject is the constant Int::class, so the result depends only on which listed class
        // compares equal to it, not on the packet.
        return when (Int::class) {
            // as? Int passes an Int through and turns any other value, or null, into null.
            Integer::class    -> packet.payloadToInt() as? Int
            IntArray::class   -> packet.payloadToIntArray() as? Int
            Boolean::class    -> packet.payloadToBool() as? Int
            String::class     -> packet.payloadToString() as? Int
            SignalStats::class   -> packet.payloadToSignal() as? Int
            BatteryStats::class   -> packet.payloadToBattery() as? Int
            else              -> wlog("BHPExtensions", "extractPayload(): type not supported - ${Integer::class}").let { null }
        }
    }
}
