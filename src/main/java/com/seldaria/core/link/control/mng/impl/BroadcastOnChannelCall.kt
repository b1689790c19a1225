/*
 * Builds a Completable that broadcasts userData on a given channel by chaining the manager's
 * switchSequence, transmit and setControlSettings. The same initialization and IDLE checks as the
 * control broadcast run when call() is invoked. A failed check yields an error Completable without
 * changing state. On subscription the state becomes BROADCASTING and the channel send is logged.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.util.log.kt.wlog

import io.reactivex.Completable
import io.reactivex.CompletableSource

import java.util.concurrent.Callable

class BroadcastOnChannelCall(
        val manager: BTLinkManager,
        val userData: ByteArray,
        val channel: Int,
        val highSpeed: Boolean
) : Callable<CompletableSource> {

    override fun call(): Completable {
        if (manager.notInitialized()) {
            wlog("LINK_CTRL", "broadcastOnChannel called on uninitialized instance")
            return Completable.error(LinkException.getNotInitialized())
        }
        if (!manager.stateIs(LinkManager.LinkState.IDLE)) {
            wlog("LINK_CTRL", "broadcastOnChannel called while busy (${manager.state})")
            return Completable.error(LinkException.getBusy())
        }

        val packet = LCPacket(
                manager.macAddress,
                0,
                0,
                userData
        )

        // highSpeed is inverted before it reaches switchSequence. transmit and setControlSettings
        // are invoked while this chain is assembled, not at subscription, because they are
        // argument expressions.
        return manager.switchSequence(channel, !highSpeed)
                .a(manager.transmit(packet))
                .a(manager.setControlSettings())
                .doOnSubscribe(BroadcastOnChannelStateSetter(this))
                .doOnSubscribe(BroadcastOnChannelSendLogger(this))
                .b(BroadcastOnChannelReturner(this))
                .doOnError(BroadcastOnChannelFailureLogger)
    }
}
