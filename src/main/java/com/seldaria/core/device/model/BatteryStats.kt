/*
 * Holds one battery reading decoded from a little-endian float payload and renders it as a
 * labelled text summary. fromBytes turns the bytes into floats and fills the five fields only when
 * exactly five values arrive. equals and hashCode both use all five fields, and toString joins the
 * formatted strings from the private getters.
 */
package com.seldaria.core.device.model

import com.seldaria.util.ByteUtils
import com.seldaria.util.StringUtils
import com.seldaria.util.log.kt.wlog
import org.joda.time.Period
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder
import java.nio.ByteOrder

class BatteryStats {
    companion object {
        @JvmField
        val TAG: String = BatteryStats::class.java.simpleName

        fun fromBytes(arr: ByteArray): BatteryStats {
            val result = BatteryStats()

            // payload contains battery stats data
            val floatValues = ByteUtils.byteArrayToFloatArray(arr, ByteOrder.LITTLE_ENDIAN)
            // On any other count the warning is logged and the all-zero instance is still
            // returned, so callers get no error besides the log.
            if (floatValues.size != 5) {
                wlog(TAG, "fromBytes: float array has invalid length: ${floatValues.size}")
            } else {
                // Float order in the payload fixes the field mapping: index 0 is time to empty,
                // then charge, temperature, voltage and current.
                result.timeToEmpty = floatValues[0]
                result.chargeLevel = floatValues[1]
                result.temp = floatValues[2]
                result.voltage = floatValues[3]
                result.currentDraw = floatValues[4]
            }

            return result
        }
    }

    /** seconds */
    var timeToEmpty = 0.0f

    /** percent */
    var chargeLevel = 0.0f

    /** degrees celsius */
    var temp = 0.0f

    /** volts */
    var voltage = 0.0f

    /** amps */
    var currentDraw = 0.0f


    /**
     * Builds a new formatter on every read and turns the seconds value into a day, hour, minute
     * and second string.
     */
    private val tteStr: String get() {
        val f: PeriodFormatter = PeriodFormatterBuilder()
                .appendDays()
                .appendSuffix("d ")
                .appendHours()
                .appendSuffix("h ")
                .appendMinutes()
                .appendSuffix("m ")
                .appendSeconds()
                .appendLiteral("s")
                .toFormatter()

        // spread the seconds over days, hours and minutes
        val p = Period.seconds(Math.round(timeToEmpty)).normalizedStandard()

        // Example: timeToEmpty 3725.4 rounds to 3725 seconds, which normalizes to 1 hour, 2
        // minutes and 5 seconds; 90000 seconds becomes 1 day and 1 hour, because standard days are
        // 24 hours.
        return f.print(p)
    }

    /**
     * "%%" prints a literal percent sign, so 87.456 gives "87.46%"; String.format uses the default
     * locale, so the decimal separator can differ.
     */
    private val socStr: String get() = String.format("%.2f%%", chargeLevel)
    private val tempStr: String get() = String.format("%.1fC", temp)
    private val voltageStr: String get() = String.format("%.2fV", voltage)
    private val currentDrawStr: String get() = String.format("%.2fA", currentDraw)

    override fun equals(other: Any?): Boolean {
        // Two readings are equal only when all five float fields match by value.
        return this === other || other is BatteryStats &&
                timeToEmpty == other.timeToEmpty &&
                chargeLevel == other.chargeLevel &&
                temp == other.temp &&
                voltage == other.voltage &&
                currentDraw == other.currentDraw
    }

    override fun hashCode(): Int {
        // Combines the field hashes with the multiplier 31 in the same field order as equals.
        var result = timeToEmpty.hashCode()
        result = 31 * result + chargeLevel.hashCode()
        result = 31 * result + temp.hashCode()
        result = 31 * result + voltage.hashCode()
        result = 31 * result + currentDraw.hashCode()
        return result
    }

    override fun toString(): String {
        // Labels each formatted value with a short key such as TTE or SOC.
        return StringUtils.ObjectStringBuilder()
                .append("TTE", tteStr)
                .append("SOC", socStr)
                .append("TEMP", tempStr)
                .append("VBAT", voltageStr)
                .append("DRAW", currentDrawStr)
                .string()
    }
}
