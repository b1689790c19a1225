package com.seldaria.core.audio.model

/**
 * _Enum_ of supported audio sample rates.
 *
 */
enum class SampleRate {

    /**
     * 8KHz sample rate.
     *
     */
    KHZ_8,

    /**
     * 16KHz sample rate.
     *
     */
    KHZ_16,

    /**
     * 44.1KHz sample rate.
     *
     */
    KHZ_44_1
}
