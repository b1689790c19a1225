/*
 * Reads the Boolean value out of a BHP.Packet payload as an RxJava Function, so it can be passed
 * wherever a Function<BHP.Packet, Boolean?> is taken, such as a map step over a packet stream. The
 * result is nullable: the else branch logs a message under "BHPExtensions" and gives null.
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
import io.reactivex.functions.Function

/**
 * Transform a BHP.Packet object to the Boolean wrapped in the payload.
 */
object BoolPayloadMapper : Function<BHP.Packet, Boolean?> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun apply(packet: BHP.Packet): Boolean? {
        // The subject is the constant Boolean::class, so the branch that matches is Boolean::class
        // and the value comes from payloadToBool() with no cast.
        return when (Boolean::class) {
            Integer::class    -> packet.payloadToInt() as? Boolean
            IntArray::class   -> packet.payloadToIntArray() as? Boolean
            Boolean::class    -> packet.payloadToBool()
            String::class     -> packet.payloadToString() as? Boolean
            SignalStats::class   -> packet.payloadToSignal() as? Boolean
            BatteryStats::class   -> packet.payloadToBattery() as? Boolean
            else              -> wlog(
                "BHPExtensions",
                "extractPayload(): type not supported - ${Boolean::class}"
            ).let { null }
        }
    }
}
