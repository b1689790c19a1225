/*
 * Decodes a packet's payload as an Int for an RxJava map step. The type is a fixed Int::class, so
 * the when always calls payloadToInt. The result goes through an as? Int cast and is returned
 * nullable, with no non-null assertion.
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
import kotlin.reflect.KClass

object IntPayloadMapper : Function<BHP.Packet, Int?> {
    override fun apply(packet: BHP.Packet): Int? {
        // The payload decoder is picked by the requested type; unsupported types are logged and give null
        val type: KClass<*> = Int::class
        return when (type) {
            // as? Int gives null, not ClassCastException, when the decoded value is not an Int.
            Int::class -> packet.payloadToInt() as? Int
            IntArray::class -> packet.payloadToIntArray() as? Int
            Boolean::class -> packet.payloadToBool() as? Int
            String::class -> packet.payloadToString() as? Int
            SignalStats::class -> packet.payloadToSignal() as? Int
            BatteryStats::class -> packet.payloadToBattery() as? Int
            else -> {
                wlog("BHPExtensions", "extractPayload(): type not supported - $type")
                null
            }
        }
    }
}
