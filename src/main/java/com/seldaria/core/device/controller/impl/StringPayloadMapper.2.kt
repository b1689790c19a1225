/*
 * Decodes a packet's payload as a String for an RxJava map step. The type is fixed to
 * String::class, so the when always calls payloadToString. The result is cast with as? String and
 * returned nullable, with no assertion.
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

object StringPayloadMapper : Function<BHP.Packet, String?> {
    override fun apply(packet: BHP.Packet): String? {
        // The payload decoder is picked by the requested type; unsupported types are logged and give null
        val type: KClass<*> = String::class
        return when (type) {
            Int::class -> packet.payloadToInt() as? String
            IntArray::class -> packet.payloadToIntArray() as? String
            Boolean::class -> packet.payloadToBool() as? String
            // as? String gives null rather than throwing if the decoder returns a non-String.
            String::class -> packet.payloadToString() as? String
            SignalStats::class -> packet.payloadToSignal() as? String
            BatteryStats::class -> packet.payloadToBattery() as? String
            else -> {
                wlog("BHPExtensions", "extractPayload(): type not supported - $type")
                null
            }
        }
    }
}
