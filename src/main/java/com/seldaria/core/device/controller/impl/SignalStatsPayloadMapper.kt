/*
 * Maps a packet to SignalStats for use in an RxJava map. The object holds no state. The requested
 * type is fixed in code, so the when always runs payloadToSignal. That result is cast with as? and
 * then asserted non-null before it is returned.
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

object SignalStatsPayloadMapper : Function<BHP.Packet, SignalStats> {
    override fun apply(packet: BHP.Packet): SignalStats {
        // The payload decoder is picked by the requested type; unsupported types are logged and give null
        val type: KClass<*> = SignalStats::class
        val stats = when (type) {
            Int::class -> packet.payloadToInt() as? SignalStats
            IntArray::class -> packet.payloadToIntArray() as? SignalStats
            Boolean::class -> packet.payloadToBool() as? SignalStats
            String::class -> packet.payloadToString() as? SignalStats
            // as? yields null instead of throwing if payloadToSignal returns something other than
            // a SignalStats.
            SignalStats::class -> packet.payloadToSignal() as? SignalStats
            BatteryStats::class -> packet.payloadToBattery() as? SignalStats
            else -> {
                wlog("BHPExtensions", "extractPayload(): type not supported - $type")
                null
            }
        }
        // !! turns a null from above into NullPointerException, and in an Rx map that ends the
        // stream with an error.
        return stats!!
    }
}
