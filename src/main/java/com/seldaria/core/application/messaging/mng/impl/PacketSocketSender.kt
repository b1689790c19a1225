package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.protocol.MDPacket
import com.seldaria.core.network.model.NetworkSocket
import e0.b.b
import e0.b.f
import e0.b.v.g

/**
 * Sends packets and logs them if enabled.
 */
internal class PacketSocketSender(private val socket: NetworkSocket) : g<MDPacket, f> {

    /**
     * Returns the send completable, so the packet goes out only when subscribed; tracing applies
     * as in socketSend.
     */
    override fun apply(packet: MDPacket): b {
        return socket.socketSend(packet)
    }
}
