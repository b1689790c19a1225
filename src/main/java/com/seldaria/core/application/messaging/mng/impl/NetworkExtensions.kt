package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.protocol.MDPacket
import com.seldaria.core.network.mng.NetworkManager
import com.seldaria.core.network.model.NetworkSocket
import com.seldaria.util.SeldariaPlugins
import com.seldaria.util.log.kt.vlog
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import java.util.concurrent.TimeUnit

/**
 * Await an acknowledgement packet with the given flags on this socket.
 *
 * @param flags the flags.
 * @param timeout the timeout, expressed in milliseconds.
 */
suspend fun NetworkSocket.awaitAck(flags: Int, timeout: Long) {
    //Suspend until an ack with the given flags arrives on this socket.
    receive()
        .map {
            // A payload that does not parse as an MDPacket throws here and fails the wait before
            // the timeout.
            MDPacket.fromBytes(it.payload)!!.also {
                if (BTMessenger.TRACE) vlog("MESSENGER", "<< $it")
            }
        }
        .filter { it.flags == flags or 1 }
        .take(1)
        .singleOrError()
        .ignoreElement()
        .timeout(timeout, TimeUnit.MILLISECONDS)
        .await()
}

/**
 * Close this [NetworkSocket].
 */
suspend fun NetworkSocket.awaitClose() {
    // Suspends until the socket's close completes; a failed close is rethrown to the caller.
    close().await()
}

/**
 * Suspend until [this] is no longer busy.
 */
suspend fun NetworkManager.awaitNotBusy() {
    // Returns at once if the manager is already idle, since the observable is assumed to emit its
    // current value on subscribe.
    isBusyObservable
        .filter { !it }
        .take(1)
        .ignoreElements()
        .await()
}

/**
 * Send the given packet on this socket.
 *
 * @param packet the packet to send.
 */
suspend fun NetworkSocket.awaitSendMdp(packet: MDPacket) {
    // The packet is traced only after the send completes, so a failed send is never logged as
    // sent.
    send(0xAA, packet.bytes).await()
    if (BTMessenger.TRACE) vlog("MESSENGER", ">> $packet")
}

/**
 * Await a [NetworkSocket] to [addr].
 */
suspend fun NetworkManager.awaitSocket(addr: Int, lowSpeed: Boolean = true): NetworkSocket =
    openSocket(addr, lowSpeed).retry(1).await()

/**
 * Open a network socket with the preferred settings for voice messaging.
 */
fun NetworkManager.openVoiceSocket(addr: Int): Single<NetworkSocket> =
    openSocket(addr, SeldariaPlugins.VoiceConfig.useLowSpeedLinks)
