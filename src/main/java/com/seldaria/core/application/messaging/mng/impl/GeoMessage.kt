/*
 * Carries a coordinates body and serializes it as the latitude followed by the longitude, each
 * written as a big-endian double. The body is 0.0, 0.0 until it is assigned, and rssi and snr are
 * plain mutable fields.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.Coordinates
import com.seldaria.util.ByteUtils
import java.nio.ByteOrder

class GeoMessage : BTMessage<Coordinates> {
    override var body: Coordinates = Coordinates(0.0, 0.0)
    override var rssi: Int = 0
    override var snr: Int = 0

    /**
     * This constructor takes the sender before the target, unlike the other constructor, and
     * passes them to the base in target, sender order.
     */
    constructor(sender: Int, target: Int, senderName: String, senderMetaData: ByteArray) : super(
        target,
        sender,
        senderName,
        senderMetaData
    )

    constructor(
        targetAddress: Int,
        senderAddress: Int,
        senderName: String,
        senderMetaData: ByteArray,
        enqueueFunction: (BTMessage<Coordinates>) -> Unit
    ) : super(
        targetAddress,
        senderAddress,
        senderName,
        senderMetaData,
        enqueueFunction
    )

    override val bytes: ByteArray get() {
        return ByteUtils.doublesToBytes(
            ByteOrder.BIG_ENDIAN,
            body.latitude,
            body.longitude
        )
    }

    override fun toString(): String {
        return "GeoMessage(target=${targetAddress}, sender=${senderAddress}, name='${senderName}', metaData=${senderMetaData.size}B, body=${body},rssi=$rssi, snr=$snr)"
    }
}
