package com.seldaria.core.application.messaging.model

import io.reactivex.Observable

//----------------------------------------------------------------------------------------------------------------------
// VoiceMessage
//----------------------------------------------------------------------------------------------------------------------

/**
 * A voice message that conveys audio.
 */
abstract class VoiceMessage(
    targetAddress: Int,
    senderAddress: Int,
    senderName: String,
    senderMetaData: ByteArray
): MessageBase(targetAddress, senderAddress, senderName, senderMetaData) {

    /**
     * Observable of the audio of this message.
     */
    abstract fun audio(): Observable<ByteArray>

    /**
     * Observable of the RSSI data for [this].
     */
    abstract var rssiObservable: Observable<Int>

    /**
     * Observable of the SNR data for [this].
     */
    abstract var snrObservable: Observable<Int>

    /**
     * Stop this voice message.
     */
    abstract fun stop()
}
