/*
 * Power unit that converts a value between dBm and watts using the RFUtils formulas.
 */
package com.seldaria.util

enum class PowerUnit {
    DBM,
    WATT;

    fun convert(value: Number, to: PowerUnit): Double {
        // The same unit returns the value unchanged as a Double; with only two units, any other
        // target is the opposite unit.
        return if (this == to) {
            value.toDouble()
        } else {
            return if (this == DBM) dbmToWatts(value.toDouble()) else wattsToDbm(value.toDouble())
        }
    }
}
