package com.seldaria.core.audio.model

/**
 * _Enum_ of supported audio sample encoding formats.
 *
 */
enum class Encoding {
    /**
     * 8-bit PCM.
     *
     */
    PCM_8_BIT,

    /**
     * 16-bit PCM.
     *
     */
    PCM_16_BIT
}
