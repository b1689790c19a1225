@file:JvmName("BTMessengerKt")

package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.protocol.MDPacket
import com.seldaria.core.network.model.NetworkSocket
import com.seldaria.util.log.kt.vlog
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Function

/**
 * Prefixes created packets w/ the appropriate type for the first voice frame.
 */
fun asVoicePackets(): Function<ByteArray,MDPacket> {
    // Stateful per instance: create a new mapper for each voice stream so the first frame is
    // flagged again.
    return object: Function<ByteArray,MDPacket> {
        var first = true

        override fun apply(bytes: ByteArray): MDPacket {

            // Only the first frame gets 128; every later frame gets 32.
            val flags = if(first) 128 else 32
            val packet = MDPacket.voice(flags, bytes)

            first = false
            return packet
        }
    }
}

/**
 * Sends the packet over the socket, logging it on completion when tracing is enabled.
 */
fun NetworkSocket.socketSend(packet: MDPacket): Completable {
    // Every packet goes out with the fixed value 170.
    var send = send(170, packet.bytes)
    if (BTMessenger.TRACE) {
        // The trace log runs only after the send completes.
        send = send.doOnComplete(Action { vlog("MESSENGER", ">> $packet") })
    }
    return send
}
