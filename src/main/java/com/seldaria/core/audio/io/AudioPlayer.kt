package com.seldaria.core.audio.io

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate

internal interface AudioPlayer {
    val sampleRate: SampleRate
    val encoding: Encoding
    /**
     * Buffer length is given both in milliseconds and in bytes.
     */
    val bufferSizeMs: Int
    val bufferSizeInBytes: Long
    val isReleased: Boolean

    /**
     * The Boolean result reports whether the samples were accepted for playback.
     */
    fun play(samples: ByteArray): Boolean
    fun play(samples: ByteArray, listener: PlaybackComplete): Boolean
    fun stop(): Unit
    fun release(): Unit

    /**
     * Callback run when playback of the given samples finishes.
     */
    fun interface PlaybackComplete {
        fun call(): Unit
    }
}
