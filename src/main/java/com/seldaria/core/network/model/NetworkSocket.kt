/*
 * A contract for a packet channel to one address: completable send and close, and a stream of
 * received NDPackets.
 */
package com.seldaria.core.network.model

import com.seldaria.core.network.protocol.NDPacket

import io.reactivex.Completable
import io.reactivex.Observable

interface NetworkSocket {
    val targetAddress: Int
    fun send(typeId: Int, data: ByteArray): Completable
    fun receive(): Observable<NDPacket>
    fun close(): Completable
}
