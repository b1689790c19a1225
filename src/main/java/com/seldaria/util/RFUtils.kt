/*
 * Converts between dBm, a logarithmic scale relative to 1 mW, and watts: 30 dBm is 1 W.
 */
package com.seldaria.util

import kotlin.math.log10
import kotlin.math.pow

fun dbmToWatts(dbm: Double): Double {
    return (10.0.pow(dbm / 10.0)) / 1000.0
}

fun wattsToDbm(watts: Double): Double {
    // Zero watts gives negative infinity and negative watts give NaN.
    return (10 * log10(watts)) + 30.0
}
