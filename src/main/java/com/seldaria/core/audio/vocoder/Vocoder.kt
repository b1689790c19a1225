/*
 * Describes a codec that converts fixed-length frames of PCM samples to and from compressed
 * frames, along with their sizes, frame duration and bitrate.
 */
package com.seldaria.core.audio.vocoder

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate

interface Vocoder {
    val supportedEncoding: Encoding
    val supportedSampleRate: SampleRate
    val decodedFrameLengthInBytes: Int
    val encodedFrameLengthInBytes: Int
    val frameLengthMs: Int
    val bitrate: Int

    fun encode(audioSamples: ByteArray): ByteArray
    fun decode(encoded: ByteArray): ByteArray

    /**
     * No-op implementation of [Vocoder].
     *
     */
    object Empty : Vocoder {
        override val supportedEncoding = Encoding.PCM_16_BIT
        override val supportedSampleRate = SampleRate.KHZ_8
        override val decodedFrameLengthInBytes = 160
        override val encodedFrameLengthInBytes = 11
        override val frameLengthMs = 10
        override val bitrate = 6000
        override fun encode(audioSamples: ByteArray): ByteArray {
            // Returns all-zero output sized by whole frames. For example, 480 input bytes make 3
            // frames and give 33 bytes; any trailing partial frame is dropped by the integer
            // division.
            return ByteArray(audioSamples.size / decodedFrameLengthInBytes * encodedFrameLengthInBytes)
        }
        override fun decode(encoded: ByteArray): ByteArray {
            // Mirrors encode: 22 encoded bytes make 2 frames and give 320 zero bytes.
            return ByteArray(encoded.size / encodedFrameLengthInBytes * decodedFrameLengthInBytes)
        }
    }
}
