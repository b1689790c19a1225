/*
 * Declares an audio sink that plays byte arrays of samples and reports its format and its buffer
 * size in both milliseconds and bytes. It can notify a PlaybackComplete callback when playback
 * finishes.
 */
package com.seldaria.core.audio.io

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate

interface AudioPlayer {
    fun getSampleRate(): SampleRate
    fun getEncoding(): Encoding
    fun getBufferSizeMs(): Int
    fun getBufferSizeInBytes(): Long
    fun isReleased(): Boolean

    fun play(samples: ByteArray): Boolean
    fun play(samples: ByteArray, listener: PlaybackComplete): Boolean
    fun stop(): Unit
    fun release(): Unit

    fun interface PlaybackComplete {
        fun call(): Unit
    }
}
