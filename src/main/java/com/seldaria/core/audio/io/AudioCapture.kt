package com.seldaria.core.audio.io

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate
import e0.b.j

internal interface AudioCapture {
    val sampleRate: SampleRate
    val encoding: Encoding
    val isReleased: Boolean

    /**
     * Requested buffer size is in bytes, not samples.
     */
    fun capture(bufferSizeInBytes: Int): j<ByteArray>
    fun release()
}
