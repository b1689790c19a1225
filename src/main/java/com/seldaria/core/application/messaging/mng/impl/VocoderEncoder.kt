package com.seldaria.core.application.messaging.mng.impl

import e0.b.v.g

/**
 * Encodes an audio frame.
 */
internal class VocoderEncoder(private val messenger: BTMessenger) : g<ByteArray, ByteArray> {

    override fun apply(raw: ByteArray): ByteArray
    {
        // Reads the messenger's vocoder on each frame, not once at construction.
        return messenger.vocoder.encode(raw)
    }
}
