/*
 * Decodes a packet's payload as an IntArray for use as an RxJava map function. Because the type is
 * fixed to IntArray::class, the when always takes the IntArray branch. It returns the decoder's
 * result after an as? cast. Unlike the battery and signal mappers, the result is declared nullable
 * and returned without a non-null assertion.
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

object IntArrayPayloadMapper : Function<BHP.Packet, IntArray?> {
    override fun apply(packet: BHP.Packet): IntArray? {
        // The payload decoder is picked by the requested type; unsupported types are logged and give null
        val type: KClass<*> = IntArray::class
        return when (type) {
            Int::class -> packet.payloadToInt() as? IntArray
            // If payloadToIntArray returns anything that is not an IntArray, as? turns it into
            // null instead of throwing.
            IntArray::class -> packet.payloadToIntArray() as? IntArray
            Boolean::class -> packet.payloadToBool() as? IntArray
            String::class -> packet.payloadToString() as? IntArray
            SignalStats::class -> packet.payloadToSignal() as? IntArray
            BatteryStats::class -> packet.payloadToBattery() as? IntArray
            else -> {
                wlog("BHPExtensions", "extractPayload(): type not supported - $type")
                null
            }
        }
    }
}
