/*
 * Text message whose body is a String; bytes re-encodes it as UTF-8 on every read, so the default
 * empty body gives an empty array.
 */
package com.seldaria.core.application.messaging.mng.impl

class TextMessage : BTMessage<String> {

    /**
     * Hands the enqueue callback to BTMessage; the constructor below leaves it out.
     */
    constructor(
        targetAddress: Int,
        senderAddress: Int,
        senderName: String,
        senderMetaData: ByteArray,
        enqueueFunction: (BTMessage<String>) -> Unit
    ) : super(targetAddress, senderAddress, senderName, senderMetaData, enqueueFunction)

    constructor(
        targetAddress: Int,
        senderAddress: Int,
        senderName: String,
        senderMetaData: ByteArray
    ) : super(targetAddress, senderAddress, senderName, senderMetaData)

    override var body: String = ""

    /**
     * [body] as a [ByteArray].
     */
    override val bytes: ByteArray
        get() = body.toByteArray()

    override var snr: Int = 0

    override var rssi: Int = 0

    /**
     * Reports the metadata only as a byte count and leaves out the body.
     */
    override fun toString(): String = "TextMessage(targetAddress=$targetAddress, senderAddress=$senderAddress, senderName='$senderName', senderMetaData=${senderMetaData.size}B, rssi=$rssi, snr=$snr)"
}
