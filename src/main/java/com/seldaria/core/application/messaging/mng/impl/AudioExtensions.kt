package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.audio.io.AudioCapture
import com.seldaria.util.SeldariaPlugins
import e0.b.j

/**
 * Captures audio in buffers of the configured voice capture duration.
 */
fun AudioCapture.captureVoice(): j<ByteArray>
    = capture(SeldariaPlugins.VoiceConfig.captureBufferDurationMillis)
