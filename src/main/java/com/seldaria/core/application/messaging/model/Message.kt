package com.seldaria.core.application.messaging.model

//----------------------------------------------------------------------------------------------------------------------
// Messages
//----------------------------------------------------------------------------------------------------------------------

/**
 * Base type for messages that carry a [body].
 */
abstract class Message<T>(
    targetAddress: Int,
    senderAddress: Int,
    senderName: String,
    senderMetaData: ByteArray
): MessageBase(targetAddress, senderAddress, senderName, senderMetaData) {
    /**
     * The payload.
     */
    abstract var body: T

    /**
     * The body of this message as a [ByteArray].
     */
    abstract val bytes: ByteArray
}
