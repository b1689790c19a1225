/*
 * Maps the shared audio model enums onto Android values: each Encoding to its AudioFormat encoding
 * constant and each SampleRate to its rate in hertz.
 */
package com.seldaria.audio.io

import android.media.AudioFormat

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate

val Encoding.androidInt
    get() = when (this) {
        Encoding.PCM_8_BIT -> AudioFormat.ENCODING_PCM_8BIT
        Encoding.PCM_16_BIT -> AudioFormat.ENCODING_PCM_16BIT
    }

val SampleRate.hertz
    get() = when (this) {
        SampleRate.KHZ_8 -> 8000
        SampleRate.KHZ_16 -> 16000
        SampleRate.KHZ_44_1 -> 44100
    }
