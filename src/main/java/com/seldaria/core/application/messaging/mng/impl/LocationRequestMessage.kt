/*
 * Carries a location request that has no payload: bytes is always empty, so nothing from the body
 * is ever serialized.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.LocationRequest

class LocationRequestMessage(
    targetAddress: Int,
    senderAddress: Int,
    senderName: String,
    senderMetaData: ByteArray,
    enqueueFunction: (BTMessage<LocationRequest>) -> Unit = {}
) : BTMessage<LocationRequest>(
    targetAddress,
    senderAddress,
    senderName,
    senderMetaData,
    enqueueFunction
) {
    override var body: LocationRequest = LocationRequest()
    override var rssi = 0
    override var snr = 0
    // A new empty array is built on every read.
    override val bytes get() = byteArrayOf()

    override fun toString(): String {
        return "LocationRequestMessage(target=${targetAddress}, sender=${senderAddress}, name='${senderName}', metaData=${senderMetaData.size}B, body=${body})"
    }
}
