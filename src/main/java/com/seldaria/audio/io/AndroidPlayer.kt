/*
 * Plays mono PCM byte arrays through an Android AudioTrack, feeding them from a queue on a
 * background thread and optionally reporting when each array has finished. The constructor
 * resolves builder defaults, sizes the track to Android's minimum buffer and throws AudioInitError
 * if the track is unusable. Each play call starts a PlayThread if none is running and queues an
 * AudioBuffer. The thread starts the track when needed, records the buffer's frame count and
 * writes the data. Completion is tracked through the track's notification marker, which moves from
 * one buffer end to the next.
 */
package com.seldaria.audio.io

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.seldaria.core.audio.io.AudioPlayer
import com.seldaria.core.audio.model.Encoding
import com.seldaria.core.audio.model.SampleRate
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil

/**
 * A wrapper for Android's AudioTrack
 */
class AndroidPlayer(builder: Builder) : AudioPlayer {
    private val encoding: Encoding
    private val sampleRate: SampleRate
    private val mode: Mode
    private val bufferSizeBytes: Int
    private val bufferSizeMs: Int

    private val audioTrack: AudioTrack

    private var playThread: PlayThread? = null

    /**
     * Turns bytes into frames (halved for 16-bit), then divides by samples per millisecond, with
     * that rate rounded up, and rounds the result up. For example, a 640-byte 16-bit buffer at
     * 8000 Hz gives 320 / 8 = 40 ms.
     */
    private fun calculateBufferSizeMs(): Int {
        val bufferSizeDouble = bufferSizeBytes.toDouble()

        val bytesPerMs =
            when (encoding) {
                Encoding.PCM_16_BIT -> bufferSizeDouble.div(2.0)
                else -> bufferSizeDouble
            } / ceil(sampleRate.hertz.toDouble().div(1000.0)).toInt()

        return ceil(bytesPerMs).toInt()
    }

    init {
        encoding = builder.encoding ?: Encoding.PCM_16_BIT
        sampleRate = builder.sampleRate ?: SampleRate.KHZ_8
        mode = builder.mode ?: Mode.STREAM

        bufferSizeBytes =
            AudioTrack.getMinBufferSize(
                sampleRate.hertz,
                AudioFormat.CHANNEL_OUT_MONO,
                encoding.androidInt,
            )
        // This must come after encoding, sampleRate and bufferSizeBytes are assigned, because
        // calculateBufferSizeMs reads all three.
        bufferSizeMs = calculateBufferSizeMs()

        // Any failure in construction is logged and rethrown as AudioInitError, so the constructor
        // throws only that type.
        audioTrack = try {
            @Suppress("DEPRECATION")
            AudioTrack(
                makeAudioAttrs(
                    builder.contentType,
                    builder.usageType,
                ),
                makeAudioFormat(sampleRate, encoding),
                bufferSizeBytes, // buffer size
                mode.androidInt,
                AudioManager.AUDIO_SESSION_ID_GENERATE,
            )
        } catch (t: Throwable) {
            elog(TAG, t, "exception creating audio track")
            throw AudioInitError(t)
        }

        if (audioTrack.state == AudioTrack.STATE_UNINITIALIZED) {
            throw AudioInitError(audioTrack)
        }

        vlog(TAG, "AndroidPlayer: created")
    }

    private fun startNewPlayThread() {
        playThread = PlayThread(audioTrack, encoding).also {
            it.start()
        }
    }

    /**
     * The thread does its own cleanup after the flags are set. Dropping the reference makes the
     * next play call start a fresh thread.
     */
    private fun stopPlayThread(releaseTrack: Boolean) {
        playThread?.run {
            stopPlaying(releaseTrack)
            playThread = null
        }
    }

    /**
     * When the play thread does the release, this stays false until that thread has left its loop.
     */
    override fun isReleased() = audioTrack.state == AudioTrack.STATE_UNINITIALIZED

    override fun getSampleRate(): SampleRate = sampleRate

    override fun getEncoding(): Encoding = encoding

    /**
     * Returns the size of the buffer in bytes, as computed by Android.
     */
    override fun getBufferSizeInBytes(): Long = bufferSizeBytes.toLong()

    /**
     * Returns the size of the buffer in milliseconds
     */
    override fun getBufferSizeMs(): Int = bufferSizeMs

    /**
     * The call returns as soon as the buffer is queued, and playback happens later on the play
     * thread. If the offer is rejected, the current thread is stopped and the call returns false.
     */
    override fun play(samples: ByteArray): Boolean {
        if (audioTrack.state == AudioTrack.STATE_UNINITIALIZED) {
            wlog(TAG, "play: AudioTrack is not initialized")
            return false
        }

        if (playThread == null) {
            startNewPlayThread()
        }

        return if (playThread!!.bufferQueue
                .offer(
                    AudioBuffer(samples, null),
                )
        ) {
            true
        } else {
            elog(TAG, "play: failed to immediately enqueue samples")
            stop()
            false
        }
    }

    /**
     * The listener travels in the AudioBuffer and is called from onMarkerReached once the playback
     * head passes the end of these samples.
     */
    override fun play(
        samples: ByteArray,
        listener: AudioPlayer.PlaybackComplete,
    ): Boolean {
        if (audioTrack.state == AudioTrack.STATE_UNINITIALIZED) {
            wlog(TAG, "play: audio track is not initialized")
            return false
        }

        if (playThread == null) {
            startNewPlayThread()
        }

        return if (playThread!!.bufferQueue
                .offer(
                    AudioBuffer(samples, listener),
                )
        ) {
            true
        } else {
            elog(TAG, "play: failed to immediately enqueue samples")
            stop()
            false
        }
    }

    /**
     * With no play thread, the track is released here once it leaves the playing state. Otherwise
     * the play thread releases it after its loop ends.
     */
    override fun release() {
        if (isReleased()) {
            vlog(TAG, "release: already released")
            return
        }

        when {
            playThread == null && !isReleased() -> {
                while (audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
                    // spin wait
                }

                // if the play thread is null, but the audio track is not in a stopped state,
                // assume there are buffers awaiting to be pushed to the hardware buffer, so wait
                // for them to finish before releasing the track
                audioTrack.release()
            }

            else -> {
                stopPlayThread(true)
            }
        }
    }

    /**
     * The track stays alive for later play calls. Queued buffers are discarded, and their
     * callbacks are never called.
     */
    override fun stop() {
        stopPlayThread(false)
    }

    /**
     * Null encoding, sample rate or mode fall back in the constructor to 16-bit PCM,
     * SampleRate.KHZ_8 and STREAM. Content and usage are raw AudioAttributes constants.
     */
    class Builder {
        internal var encoding: Encoding? = null
        internal var sampleRate: SampleRate? = null
        internal var mode: Mode? = null
        internal var contentType: Int = AudioAttributes.CONTENT_TYPE_SPEECH
        internal var usageType: Int = AudioAttributes.USAGE_MEDIA

        fun encoding(encoding: Encoding) = apply {
            this.encoding = encoding
        }

        fun sampleRate(sampleRate: SampleRate) = apply {
            this.sampleRate = sampleRate
        }

        fun mode(mode: Mode) = apply {
            this.mode = mode
        }

        fun contentType(type: Int) = apply {
            contentType = type
        }

        fun usageType(type: Int) = apply {
            usageType = type
        }

        fun build() = AndroidPlayer(this)
    }

    enum class Mode(val androidInt: Int) {
        STATIC(AudioTrack.MODE_STATIC),
        STREAM(AudioTrack.MODE_STREAM),
    }

    class AudioBuffer(
        val data: ByteArray,
        val completeCallback: AudioPlayer.PlaybackComplete?,
    )

    /**
     * Both the loop and the track's marker callback touch markerUpdates, which is only accessed
     * under its own lock.
     */
    internal class PlayThread(
        private val audioTrack: AudioTrack,
        private val encoding: Encoding,
    ) : Thread("AndroidPlayer-Playback"), AudioTrack.OnPlaybackPositionUpdateListener {
        val bufferQueue = LinkedBlockingQueue<AudioBuffer>()
        /**
         * Holds a FIFO of pending buffers' frame counts and callbacks; its head is the buffer
         * whose end the current marker points at.
         */
        val markerUpdates: Queue<MarkerUpdate> = LinkedList()

        val stopped = AtomicBoolean(false)
        val shouldRelease = AtomicBoolean(false)

        /**
         * With mono output each frame is one sample, so a frame is two bytes in 16-bit PCM and one
         * byte in 8-bit.
         */
        private fun byteCountToFrameCount(nBytes: Int) =
            when (encoding) {
                Encoding.PCM_8_BIT -> nBytes
                Encoding.PCM_16_BIT -> nBytes / 2
            }

        private fun isTrackPlaying() = audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING

        /**
         * Enqueues the buffer's marker update. If the playback head has reached the current
         * notification marker, the marker is set to the playback head position plus the
         * buffer's frame count.
         */
        private fun setOrEnqueueMarkerUpdate(buffer: AudioBuffer) = synchronized(markerUpdates) {
            val frameSize = byteCountToFrameCount(buffer.data.size)
            val marker = audioTrack.playbackHeadPosition
            val nextMarker = audioTrack.notificationMarkerPosition

            markerUpdates.offer(
                MarkerUpdate(frameSize, buffer.completeCallback),
            )

            // The marker moves here only when no earlier buffer is pending. For example, with head
            // 0 and marker 0, a 320-byte 16-bit buffer sets it to 160. A 640-byte buffer queued
            // before then is left for onMarkerReached.
            if (marker >= nextMarker) {
                audioTrack.notificationMarkerPosition = marker + frameSize
            }
        }

        private fun setupTrack() {
            audioTrack.run {
                setPlaybackPositionUpdateListener(this@PlayThread)
                play()
            }
        }

        private fun writeBuffer(buffer: AudioBuffer) {
            audioTrack.write(buffer.data, 0, buffer.data.size)
        }

        override fun onMarkerReached(track: AudioTrack) {
            val finished = synchronized(markerUpdates) {
                // Removes the finished buffer and advances the marker by the next one's frames; a
                // marker of 160 and a next buffer of 320 frames give 480.
                val done = markerUpdates.poll()

                if (markerUpdates.isNotEmpty()) {
                    audioTrack.notificationMarkerPosition = audioTrack.notificationMarkerPosition +
                        markerUpdates.peek()!!.frameCount
                }
                done
            }

            finished?.completeCallback?.call()
        }

        override fun onPeriodicNotification(track: AudioTrack) = Unit

        override fun run() {
            super.run()

            vlog(TAG, "playback thread running")

            // Blocks on take until a buffer arrives. A track that is not playing, for example
            // after it has drained, is started again. The marker is set before the write so the
            // buffer's end is tracked from the start.
            while (!stopped.get()) {
                try {
                    val buffer = bufferQueue.take()

                    if (!isTrackPlaying()) {
                        setupTrack()
                    }

                    setOrEnqueueMarkerUpdate(buffer)

                    writeBuffer(buffer)
                } catch (e: InterruptedException) {
                    vlog(TAG, "run: interrupted")

                    if (stopped.get()) {
                        break
                    }
                }
            }

            vlog(TAG, "playback thread stopping")

            // On shutdown the track is stopped and flushed, the listener is detached, and unplayed
            // buffers and pending callbacks are dropped. The track is released only when
            // stopPlaying requested it.
            if (isTrackPlaying()) {
                audioTrack.stop()
                audioTrack.flush()
            }

            audioTrack.setPlaybackPositionUpdateListener(null)

            bufferQueue.clear()
            synchronized(markerUpdates) { markerUpdates.clear() }

            if (shouldRelease.get()) {
                audioTrack.release()
            }
        }

        fun stopPlaying(releaseTrack: Boolean) {
            // shouldRelease is written before stopped, so once the loop sees stopped it also sees
            // the release choice. The interrupt wakes a blocked take.
            shouldRelease.getAndSet(releaseTrack)
            stopped.getAndSet(true)
            audioTrack.stop()
            interrupt()
        }

        class MarkerUpdate(
            val frameCount: Int,
            val completeCallback: AudioPlayer.PlaybackComplete?,
        )
    }

    companion object {
        const val TAG = "AndroidPlayer"
    }
}

fun makeAudioAttrs(contentType: Int, usageType: Int): AudioAttributes =
        AudioAttributes.Builder()
                               .setContentType(contentType)
                               .setUsage(usageType)
                               .build()

/**
 * This must describe the same mono output, rate and encoding that the constructor passed to
 * getMinBufferSize.
 */
fun makeAudioFormat(sampleRate: SampleRate, encoding: Encoding): AudioFormat =
        AudioFormat.Builder()
                   .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                   .setSampleRate(sampleRate.hertz)
                   .setEncoding(encoding.androidInt)
                   .build()
