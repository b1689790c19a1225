/*
 * Reads the IntArray value out of a BHP.Packet payload, implementing g with the packet as input
 * and a nullable IntArray as output. If no branch matches, the else branch logs a message and
 * gives null rather than throwing.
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
 * Transform a BHP.Packet object to the IntArray wrapped in the payload.
 */
object IntArrayPayloadMapper : g<BHP.Packet, IntArray?> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun apply(packet: BHP.Packet): IntArray? {
        // The subject is the constant IntArray::class, so the IntArray::class branch matches and
        // the array from payloadToIntArray() is returned as is, with no as? cast applied.
        return when (IntArray::class) {
            Integer::class    -> packet.payloadToInt() as? IntArray
            IntArray::class   -> packet.payloadToIntArray()
            Boolean::class    -> packet.payloadToBool() as? IntArray
            String::class     -> packet.payloadToString() as? IntArray
            SignalStats::class   -> packet.payloadToSignal() as? IntArray
            BatteryStats::class   -> packet.payloadToBattery() as? IntArray
            else              -> wlog("BHPExtensions", "extractPayload(): type not supported - ${IntArray::class}").let { null }
        }
    }
}
