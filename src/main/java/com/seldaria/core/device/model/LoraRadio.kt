/*
 * Groups LoRa radio parameter codes, each with the range of values it accepts, and estimates
 * packet time on air. Every nested object exposes a valueRange through RangedValueType. timeOnAir
 * turns the bandwidth code into kHz and the spreading factor into a symbol time. It then adds the
 * payload and preamble symbol counts and multiplies by that time.
 */
package com.seldaria.core.device.model

import com.seldaria.num.RangedValueType
import kotlin.math.pow

object LoraRadio {
    object Mode : RangedValueType {
        const val SLEEP = 0
        const val IDLE = 1
        const val RX = 2
        const val TX = 3
        const val SCAN = 4
        const val CARRIER_WAVE = 5

        override val valueRange = 0..5
    }

    object Power : RangedValueType {
        override val valueRange = 0..17
    }

    object ChannelBandwidth : RangedValueType {
        const val KHZ_125 = 0
        const val KHZ_250 = 1
        const val KHZ_500 = 2

        override val valueRange = KHZ_125..KHZ_500
    }

    object SpreadingFactor : RangedValueType {
        const val SF_7 = 7
        const val SF_8 = 8
        const val SF_9 = 9
        const val SF_10 = 10
        const val SF_11 = 11
        const val SF_12 = 12

        override val valueRange = SF_7..SF_12
    }

    object CodingRate : RangedValueType {
        const val CR_4_5 = 0x01
        const val CR_4_6 = 0x02
        const val CR_4_7 = 0x03
        const val CR_4_8 = 0x04

        /**
         * valueRange stops at CR_4_7, so CR_4_8 lies outside it.
         */
        override val valueRange = CR_4_5..CR_4_7
    }

    object HoppingPeriod : RangedValueType {
        /**
         * Accepts 2 through 256.
         */
        override val valueRange = 0x02..0x100
    }

    object Timeouts : RangedValueType {
        override val valueRange = 0..20000000
    }

    /**
     * Get calculated value for time on air in milliseconds
     */
    fun timeOnAir(bandwidth: Int, spreadingFactor: Int, codingRate: Int, preambleSize: Int, payloadSize: Int): Long {
        // Any code other than the three ChannelBandwidth constants throws
        // IllegalArgumentException.
        val bw = getBandwidthInKhz(bandwidth)

        // Example: SF 7 at 125 kHz gives 128 / 125 = 1.024 ms per symbol.
        val t_sym_ms = tSymbolMs(bw, spreadingFactor)
        val de = 0.0

        // With de fixed at 0.0 the divisor is 4·SF. Example: coding rate 1, payload 10, SF 7 gives
        // 96 / 28 · 5 ≈ 17.14 symbols. Small payloads that go negative are clamped to 0.
        val no: Double = ((4 + codingRate) * ((16.0 + 8.0*payloadSize - 4*spreadingFactor + 28 - 20*0.0) / (4*(spreadingFactor - 2* de)))).coerceAtLeast(0.0)

        // Continuing the example with preamble 8: (8 + 17.14) · 1.024 + 12.25 · 1.024 ≈ 38.29,
        // rounded up to 39 ms.
        return Math.ceil((8 + no) * t_sym_ms + (preambleSize + 4.25) * t_sym_ms).toLong()
    }

    private fun getBandwidthInKhz(bwId: Int): Int {
        return when (bwId) {
            ChannelBandwidth.KHZ_125 -> 125
            ChannelBandwidth.KHZ_250 -> 250
            ChannelBandwidth.KHZ_500 -> 500
            else -> throw IllegalArgumentException("unknown bandwidth identifier $bwId")
        }
    }

    private fun tSymbolMs(bw: Int, sf: Int): Double {
        return 2.0.pow(sf) / bw
    }
}
