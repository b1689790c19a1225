/*
 * Declares an audio source that reports its sample rate and encoding, emits captured audio as an
 * RxJava Observable of byte arrays, and is released when done.
 */
package com.seldaria.core.audio.io

import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate
import io.reactivex.Observable

interface AudioCapture {
    fun getSampleRate(): SampleRate
    fun getEncoding(): Encoding
    fun isReleased(): Boolean

    fun capture(bufferSizeInBytes: Int): Observable<ByteArray>
    fun release()
}
