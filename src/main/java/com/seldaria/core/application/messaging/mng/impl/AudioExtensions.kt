package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.audio.io.AudioCapture
import com.seldaria.util.SeldariaPlugins
import io.reactivex.Observable

/**
 * Captures audio in buffers of the configured voice capture duration.
 */
fun AudioCapture.captureVoice(): Observable<ByteArray>
    = capture(SeldariaPlugins.VoiceConfig.captureBufferDurationMillis)
