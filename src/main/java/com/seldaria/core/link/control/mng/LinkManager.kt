package com.seldaria.core.link.control.mng

import com.seldaria.core.link.control.model.Broadcast
import io.reactivex.Single
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Manages transmission, reception, and delivery of
 * data packets between devices over managed links.
 */
interface LinkManager {

    /**
     * States run from setup through broadcasting or scanning to link establishment, with separate
     * initiated and accepted paths for syncing and active use.
     */
    enum class LinkState {
        ERROR,
        NONE,
        INITIALIZING,
        IDLE,
        BROADCASTING,
        SCANNING,
        INITIATING_LINK,
        SYNCING_INITIATED_LINK,
        ACCEPTING_LINK,
        SYNCING_ACCEPTED_LINK,
        ON_INITIATED_LINK,
        ON_ACCEPTED_LINK
    }

    val macAddress: Int

    /**
     * Get an observable of link [LinkState] values
     * @return
     */
    fun state(): Observable<LinkState>

    /**
     * Attempt to initiate a new [Link] with the target
     * specified by input address.
     * @param[address] of target
     * @param[forceLowSpeed] - attempt to force link to low-speed mode
     * @return single observing new link
     */
    fun request(address: Int, forceLowSpeed: Boolean): Single<Link>

    /**
     * Attempt to initiate a new multicast [Link] to all targets
     * specified by input address.
     * @param[address] of members
     * @param[forceLowSpeed] - attempt to force link to low-speed mode
     * @return single observing new link
     */
    fun requestMulticast(address: Int, forceLowSpeed: Boolean): Single<Link>

    /**
     * Get [Broadcast] values.
     * @return
     */
    fun broadcasts(): Observable<Broadcast>

    /**
     * Get [LinkRequest] values.
     * @return
     */
    fun requests(): Observable<LinkRequest>

    /**
     * Broadcast [data].
     * @param[data] to send
     * @return completable
     */
    fun broadcast(data: ByteArray): Completable

    /**
     * Broadcast [data] over the channel with number [channelNumber]
     * with [transmitOverArc] indicating whether or not
     * to send packet over AR channel.
     *
     * @param[channelNumber]
     * @param[data] to send
     * @param[transmitOverArc] - true if node should consider [data] address resolution packet.
     * @return completable
     */
    fun broadcastOnChannel(channelNumber: Int, data: ByteArray, transmitOverArc: Boolean): Completable

    /**
     * Scan for a valid link.
     * @param[millis] to scan for
     * @param[channel] to scan for
     * @param[forceLowSpeed] - attempt to force link to low-speed mode
     * @return completable
     */
    fun scan(millis: Long, channel: Int, forceLowSpeed: Boolean): Completable

    /**
     * Attempt to free any runtime-specific resources.
     */
    fun dispose()

}
