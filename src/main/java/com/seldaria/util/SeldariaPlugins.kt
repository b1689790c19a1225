package com.seldaria.util

import com.seldaria.core.audio.vocoder.Vocoder

object SeldariaPlugins {

    /**
     * You may set this provider to customize what firmware update service is used to
     * download firmware updates.
     */
    var firmwareUpdateServiceUrlProvider: (() -> String)? = null

    /**
     * Use this provider to provide an implementation of [Vocoder] to the library.
     */
    var vocoderProvider: (() -> Vocoder)? = null

    /**
     * Calls the provider on every read, so changing the provider takes effect immediately; null
     * when unset.
     */
    val firmwareUpdateServiceUrl: String?
        get() = firmwareUpdateServiceUrlProvider?.invoke()

    /**
     * Each read invokes the provider, which may return a fresh instance every time; null without a
     * provider.
     */
    val vocoder: Vocoder?
        get() = vocoderProvider?.invoke()

    object VoiceConfig {

        var useLowSpeedLinks: Boolean = false

        // Read at capture time, so changes apply only to later captures.
        var captureBufferDurationMillis = 210

    }

    object RadioConfig {

        var bandwidth: Int = 1

        var preambleSize: Int = 32

        var frequencyHopPeriod: Int = 16

        var enableCrc: Boolean = true

        /**
         * Low-speed settings pair the higher spreading factor with the higher coding rate value.
         */
        var spreadingFactorLowSpeed: Int = 9

        var spreadingFactorHighSpeed: Int = 7

        var codingRateLowSpeed: Int = 3

        var codingRateHighSpeed : Int = 1

    }

}
