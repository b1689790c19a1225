package com.seldaria.core.application.messaging.mng.impl

import e0.b.v.e

/**
 * Appends each audio chunk to the voice message.
 */
internal class AudioChunkWriter(private val msg: BTVoiceMessage) : e<ByteArray> {

    override fun accept(t: ByteArray) {
        // Chunks are appended in the order they arrive.
        msg.putAudio(t)
    }
}
