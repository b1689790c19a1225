/*
 * Common base for messages: fixed target and sender fields, mutable rssi and snr readings, an
 * enqueue hook, and a stream of State values.
 */
package com.seldaria.core.application.messaging.model

import io.reactivex.Observable

abstract class MessageBase(
    open val targetAddress: Int,
    open val senderAddress: Int,
    open val senderName: String,
    open val senderMetaData: ByteArray
) {
    abstract fun enqueue()
    abstract var rssi: Int
    abstract var snr: Int
    abstract fun state(): Observable<State>

    /**
     * The states of a message.
     */
    enum class State { QUEUED, SENDING, RECEIVING, DONE, ERROR }
}
