package com.seldaria.core.device.model

/**
 * Seldaria RF Signal Statistics
 */
data class SignalStats(
        /** received signal strength indicator */
        var rssi: Int = 0,

        /** signal to noise ratio */
        var snr: Int = 0
)
