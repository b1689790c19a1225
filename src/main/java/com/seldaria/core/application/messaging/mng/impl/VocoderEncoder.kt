/*
 * Function that encodes each raw audio frame with the messenger's vocoder.
 */
package com.seldaria.core.application.messaging.mng.impl

import io.reactivex.functions.Function

/**
 * Encodes an audio frame.
 */
internal class VocoderEncoder(private val messenger: BTMessenger) : Function<ByteArray, ByteArray> {

    override fun apply(raw: ByteArray): ByteArray
    {
        // Reads the vocoder property on every call rather than holding its own reference.
        return messenger.vocoder.encode(raw)
    }
}
