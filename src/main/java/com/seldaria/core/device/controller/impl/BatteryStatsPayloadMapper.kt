/*
 * Turns a protocol packet into BatteryStats, so it can serve as an RxJava map step. The object
 * holds no state. The type being decoded is fixed in code, so the when always runs the battery
 * decoder. That decoder's result is cast with as? and then asserted non-null.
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

object BatteryStatsPayloadMapper : Function<BHP.Packet, BatteryStats> {
    override fun apply(packet: BHP.Packet): BatteryStats {
        // The payload decoder is picked by the requested type; unsupported types are logged and give null
        val type: KClass<*> = BatteryStats::class
        val stats = when (type) {
            Int::class -> packet.payloadToInt() as? BatteryStats
            IntArray::class -> packet.payloadToIntArray() as? BatteryStats
            Boolean::class -> packet.payloadToBool() as? BatteryStats
            String::class -> packet.payloadToString() as? BatteryStats
            SignalStats::class -> packet.payloadToSignal() as? BatteryStats
            // as? gives null rather than throwing if the decoder returns something other than a
            // BatteryStats.
            BatteryStats::class -> packet.payloadToBattery() as? BatteryStats
            else -> {
                wlog("BHPExtensions", "extractPayload(): type not supported - $type")
                null
            }
        }
        // A null from the step above makes !! throw NullPointerException, and inside an Rx map
        // that ends the stream with an error.
        return stats!!
    }
}
