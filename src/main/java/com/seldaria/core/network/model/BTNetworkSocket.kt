/*
 * Wraps a Link as a NetworkSocket for one target address. send builds an NDPacket from the fixed
 * source and target addresses and hands its bytes to the link; if a log hook is set, it reports
 * the packet after the send completes. receive turns the link's data stream into NDPackets and
 * applies an inactivity timeout that depends on the link's speed. When that timeout fires, the
 * link is closed and the stream ends when the close finishes, so subscribers get no
 * TimeoutException. close closes the link.
 */
package com.seldaria.core.network.model

import com.seldaria.core.link.control.mng.Link
import com.seldaria.core.network.protocol.NDPacket
import com.seldaria.rx.filterMapNDPackets

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BTNetworkSocket(
        private val link: Link,
        private val sourceAddr: Int,
        override val targetAddress: Int,
        private val timeoutScheduler: Scheduler,
        private val logHook: ((packet: NDPacket) -> Unit)? = null
) : NetworkSocket {

    companion object {
        /**
         * Both timeouts are mutable and shared by every instance, and receive() reads them only
         * when it is called, so a change affects only streams created afterwards.
         */
        var LOW_SPEED_TIMEOUT = 3000L
        var HIGH_SPEED_TIMEOUT = 1800L
    }

    override fun send(typeId: Int, data: ByteArray): Completable {
        // defer builds the packet at subscription time, so an oversized payload's
        // IllegalArgumentException reaches the subscriber as an error.
        return Completable.defer {
            NDPacket(
                            sourceAddress = sourceAddr,
                            targetAddress = targetAddress,
                            typeId = typeId,
                            payload = data
                    )
                    .let { packet ->
                        link.send(packet.bytes)
                                .let { completable ->
                                    // Report the packet to the log hook once it has been sent
                                    if (logHook != null) completable.doOnComplete { logHook.invoke(packet) } else completable
                                }
                    }
        }
    }

    override fun receive(): Observable<NDPacket> {
        // The timeout measures the gap between packets, starting from subscription, not the
        // stream's total length; for example, a low-speed link with no packet for 3000 ms times
        // out.
        return link.rxData().filterMapNDPackets()
                .timeout(getDataTimeoutMs(), TimeUnit.MILLISECONDS, timeoutScheduler)
                .onErrorResumeNext(::resumeFromReceiveError)
    }

    override fun close(): Completable {
        return Completable.defer { link.close(true) }
    }

    private fun getDataTimeoutMs() =
            if (link.isLowSpeed) LOW_SPEED_TIMEOUT else HIGH_SPEED_TIMEOUT

    private fun resumeFromReceiveError(err: Throwable): Observable<NDPacket> {
        // Errors other than a timeout pass through unchanged.
        return when (err) {
            is TimeoutException -> {
                // A receive timeout closes the link without signalling and ends the stream
                link.close(false).toObservable()
            }
            else -> Observable.error(err)
        }
    }
}
