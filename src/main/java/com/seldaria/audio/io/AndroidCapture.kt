/*
 * Records mono audio from an Android input source on a background thread and delivers it as a
 * stream of fixed-size byte chunks. Each time a stream returned by capture() is subscribed, it
 * stops any earlier recording, starts a fresh CaptureThread and returns the subject that thread
 * feeds. The thread sizes chunks with calculateChunkByteLength, fills each one through repeated
 * reads and emits a copy until its stopped flag is set. Stopping goes through synchronized methods
 * that flag the current thread, interrupt it and clear the field, so only the newest thread is
 * tracked.
 */
package com.seldaria.audio.io

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.seldaria.core.audio.io.AudioCapture
import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.reactivex.Observable
import io.reactivex.functions.Action
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Android-native audio capture backed by [AudioRecord], configured through [Builder].
 */
class AndroidCapture internal constructor(builder: Builder) : AudioCapture {
    /**
     * Unset fields fall back to microphone input, SampleRate.KHZ_8 and 16-bit PCM.
     */
    class Builder {
        var source: Source = Source.MIC
        var sampleRate: SampleRate = SampleRate.KHZ_8
        var encoding: Encoding = Encoding.PCM_16_BIT

        fun source(source: Source) = apply {
            this.source = source
        }

        fun sampleRate(sampleRate: SampleRate) = apply {
            this.sampleRate = sampleRate
        }

        fun encoding(encoding: Encoding) = apply {
            this.encoding = encoding
        }

        fun build(): AndroidCapture = AndroidCapture(this)
    }

    /**
     * Each value carries the MediaRecorder.AudioSource constant that CaptureThread passes as the
     * first AudioRecord argument.
     */
    enum class Source(internal val androidInt: Int) {
        /**
         * Default audio source.
         */
        DEFAULT(MediaRecorder.AudioSource.DEFAULT),

        /**
         * Microphone audio source.
         */
        MIC(MediaRecorder.AudioSource.MIC),

        /**
         * Microphone audio source tuned for voice communications such as VoIP.
         */
        VOICE_COMMUNICATION(MediaRecorder.AudioSource.VOICE_COMMUNICATION),

        /**
         * Microphone audio source tuned for voice recognition.
         */
        VOICE_RECOGNITION(MediaRecorder.AudioSource.VOICE_RECOGNITION);
    }

    private var captureThread: CaptureThread? = null

    private val source: Source = builder.source
    private val encoding: Encoding = builder.encoding
    private val sampleRate: SampleRate = builder.sampleRate

    private var isReleased = false

    @Synchronized
    internal fun isRecording(): Boolean = captureThread != null

    /**
     * The flag is set before the interrupt so the loop sees it. The loop checks it only after a
     * whole chunk is emitted, so recording ends after the chunk in progress, and the stream then
     * completes. Clearing the field lets a later capture start a new thread.
     */
    @Synchronized
    internal fun stopCapture() {
        captureThread?.run {
            stopped.getAndSet(true)
            interrupt()
        }
        captureThread = null
    }

    override fun getEncoding(): Encoding = encoding

    override fun getSampleRate(): SampleRate = sampleRate

    /**
     * Deferred so that subscribing, not calling, starts recording. A later subscription stops the
     * earlier recording, whose stream then ends.
     */
    override fun capture(captureLengthMs: Int): Observable<ByteArray> =
        Observable.defer(
            Callable {
                if (isRecording()) {
                    stopCapture()
                }

                val chunkSubject = PublishSubject.create<ByteArray>()

                // For example, 20 ms at 8000 Hz in 16-bit PCM gives chunks of 320 bytes.
                captureThread =
                    CaptureThread(
                        source,
                        encoding,
                        sampleRate,
                        calculateChunkByteLength(
                            captureLengthMs,
                            sampleRate,
                            encoding,
                        ),
                        chunkSubject,
                    ).also {
                        it.start()
                    }

                // Held in a local so the dispose action targets this subscription's thread, not
                // whatever the field holds later.
                val thread = captureThread

                // Disposing the returned stream stops its own capture thread, so an unsubscribe also
                // ends recording.
                chunkSubject.doOnDispose(Action { stopCaptureIfCurrent(thread) })
            },
        )

    /**
     * Disposing a stream that a newer capture already replaced leaves the newer recording running.
     */
    @Synchronized
    private fun stopCaptureIfCurrent(thread: CaptureThread?) {
        if (thread != null && captureThread === thread) {
            stopCapture()
        }
    }

    override fun isReleased(): Boolean = isReleased

    override fun release() {
        if (isRecording()) {
            stopCapture()
        }
    }

    /**
     * Creates, starts, reads, stops and releases its own AudioRecord on this thread, and reports
     * chunks, errors and completion through captureSubject.
     */
    class CaptureThread(
        val source: Source,
        val encoding: Encoding,
        val sampleRate: SampleRate,
        val chunkLengthBytes: Int,
        val captureSubject: Subject<ByteArray>,
    ) : Thread("AndroidCapture-Record") {
        val stopped = AtomicBoolean(false)

        override fun run() {
            super.run()

            vlog(TAG, "computing buffer size...")

            // Android's minimum buffer for this mono format sizes the recorder's internal buffer;
            // the chunk size does not depend on it.
            val bufferSize =
                AudioRecord.getMinBufferSize(
                    sampleRate.hertz,
                    AudioFormat.CHANNEL_IN_MONO,
                    encoding.androidInt,
                )

            vlog(TAG, "buffer size = $bufferSize, creating AudioRecord instance...")

            val recorder =
                AudioRecord(
                    source.androidInt,
                    sampleRate.hertz,
                    AudioFormat.CHANNEL_IN_MONO,
                    encoding.androidInt,
                    bufferSize,
                )

            // An uninitialized recorder becomes an error on the subject, and the thread ends
            // without recording.
            if (recorder.state == AudioRecord.STATE_UNINITIALIZED) {
                elog(TAG, "AudioRecord failed to initialize")

                captureSubject.onError(AudioInitError(recorder))
                return
            }

            recorder.startRecording()

            val chunkBuffer = ByteArray(chunkLengthBytes)

            while (!stopped.get()) {
                val targetLength = chunkLengthBytes
                var chunkByteCount = 0

                // Each read may return fewer bytes than asked, so reads repeat until the chunk is
                // full. A negative error code from read ends the capture with an error.
                while (chunkByteCount != targetLength) {
                    val remaining = targetLength - chunkByteCount
                    val read = recorder.read(chunkBuffer, chunkByteCount, remaining)
                    if (read < 0) {
                        elog(TAG, "AudioRecord read failed: $read")
                        recorder.release()
                        captureSubject.onError(IllegalStateException("AudioRecord read failed: $read"))
                        return
                    }
                    chunkByteCount += read
                }

                // The copy is needed because the next chunk's reads overwrite chunkBuffer in
                // place.
                captureSubject.onNext(chunkBuffer.copyOf(chunkLengthBytes))
            }

            // An IllegalStateException from stopping or releasing ends the stream with that error
            // instead of completion.
            if (recorder.state == AudioRecord.STATE_INITIALIZED) {
                try {
                    recorder.stop()
                    recorder.release()
                } catch (e: IllegalStateException) {
                    elog(TAG, e, "AudioRecord is in illegal state")

                    captureSubject.onError(e)
                    return
                }
            }

            vlog(TAG, "capture stopped")
            captureSubject.onComplete()
        }
    }

    companion object {
        const val TAG = "AndroidCapture"
        /**
         * This template has three %s and two %d placeholders, in the order source, format, link
         * config, sample rate in hertz and buffer size in bytes.
         */
        const val AUDIO_RECORD_FMT = "" +
            "\nAudioRecord" +
            "\nsource: %s" +
            "\nformat: %s" +
            "\nlink config: %s" +
            "\nsample rate: %d Hz" +
            "\nbuffer size: %d B"
    }
}
