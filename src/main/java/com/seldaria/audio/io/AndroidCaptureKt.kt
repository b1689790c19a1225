/*
 * Converts a chunk duration into mono PCM bytes: samples per millisecond rounded up, times the
 * milliseconds, times bytes per sample.
 */
@file:JvmName("AndroidCaptureKt")

package com.seldaria.audio.io

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate
import kotlin.math.ceil

internal fun calculateChunkByteLength(
    chunkLengthMs: Int,
    sampleRate: SampleRate,
    encoding: Encoding,
): Int {
    val sampleByteMultiplier =
        when (encoding) {
            Encoding.PCM_16_BIT -> 2.0
            else -> 1.0
        }

    // For example, 22050 Hz for 10 ms at one byte per sample gives 23 × 10 = 230 bytes.
    return ceil(
        ceil(sampleRate.hertz.toDouble().div(1000.0)) * chunkLengthMs * sampleByteMultiplier,
    ).toInt()
}
