/*
 * Adapts socketSend into an RxJava Function from a packet to the Completable that sends it over
 * the held socket.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.protocol.MDPacket
import com.seldaria.core.network.model.NetworkSocket
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Sends packets and logs them if enabled.
 */
internal class PacketSocketSender(private val socket: NetworkSocket) : Function<MDPacket, CompletableSource> {

    /**
     * The return type is narrowed from CompletableSource to Completable, which Kotlin allows in an
     * override.
     */
    override fun apply(packet: MDPacket): Completable {
        return socket.socketSend(packet)
    }
}
