package com.seldaria.audio.io

import android.media.AudioAttributes
import android.media.AudioFormat

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate

/**
 * Takes raw AudioAttributes constants, so any content type and usage pair is passed through
 * unchecked.
 */
fun makeAudioAttrs(contentType: Int, usageType: Int): AudioAttributes =
        AudioAttributes.Builder()
                               .setContentType(contentType)
                               .setUsage(usageType)
                               .build()

/**
 * Output is always mono; callers choose only the rate and sample encoding, both mapped through the
 * convenience extensions.
 */
fun makeAudioFormat(sampleRate: SampleRate, encoding: Encoding): AudioFormat =
        AudioFormat.Builder()
                   .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                   .setSampleRate(sampleRate.hertz)
                   .setEncoding(encoding.androidInt)
                   .build()
