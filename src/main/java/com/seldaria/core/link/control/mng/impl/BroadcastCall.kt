/*
 * Builds a Completable that sends userData as a packet stamped with the manager's MAC. The
 * preconditions are checked when call() runs. The BROADCASTING state and the send log are applied
 * only once the returned Completable is subscribed. doFinally then puts the manager back to IDLE
 * after completion, error or disposal.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.util.log.kt.wlog

import io.reactivex.Completable
import io.reactivex.CompletableSource

import java.util.concurrent.Callable

class BroadcastCall(
        val manager: BTLinkManager,
        val userData: ByteArray
) : Callable<CompletableSource> {

    override fun call(): CompletableSource {
        // Initialization is checked before busy state, so an uninitialized manager reports
        // NotInitialized whatever its state is. Either early error returns before any hook is
        // attached, so the state is left untouched.
        if (manager.notInitialized()) {
            wlog("LINK_CTRL", "broadcast called on uninitialized instance")
            return Completable.error(LinkException.getNotInitialized())
        }
        if (!manager.stateIs(LinkManager.LinkState.IDLE)) {
            wlog("LINK_CTRL", "broadcast called while busy (${manager.state})")
            return Completable.error(LinkException.getBusy())
        }

        val packet = LCPacket(
                manager.macAddress,
                0,
                0,
                userData
        )

        return manager
                .transmit(packet)
                .doOnSubscribe(BroadcastingStateSetter(this))
                .doOnSubscribe(BroadcastSendLogger(this))
                .doOnError(BroadcastFailureLogger)
                .a(BroadcastIdleSetter(this))
                .doFinally(BroadcastFinallyIdler(this))
    }
}
