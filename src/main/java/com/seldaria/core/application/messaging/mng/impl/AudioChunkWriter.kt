package com.seldaria.core.application.messaging.mng.impl

import io.reactivex.functions.Consumer

/**
 * Appends each audio chunk to the voice message.
 */
internal class AudioChunkWriter(private val msg: BTVoiceMessage) : Consumer<ByteArray> {

    override fun accept(t: ByteArray) {
        // Chunks are appended in the order they arrive.
        msg.putAudio(t)
    }
}
