/*
 * Keeps a cache from network address to MAC address and answers ARP requests carried in
 * LinkManager broadcasts. run starts a pipeline on its own worker thread that caches the sender
 * and target pair of every ARP packet and replies to requests aimed at networkAddress. resolve
 * answers from the cache, or else broadcasts a request and waits for the matching reply under a
 * timeout; it uses the executors created by run, so run must come first. Setting networkAddress
 * restarts the pipeline if it is running. All cache access is synchronized on macTable.
 */
package com.seldaria.core.link.arp.mng.impl

import com.seldaria.core.link.arp.mng.ARPManager
import com.seldaria.core.link.arp.protocol.ARPacket
import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.rx.filterMapARPackets
import com.seldaria.util.uintString
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.rx.BTSchedulers
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import com.seldaria.core.link.arp.model.ArpException
import com.seldaria.core.link.control.model.LinkException
import io.reactivex.Completable
import io.reactivex.SingleSource
import java.util.concurrent.TimeoutException

/**
 * Maps a link failure during broadcast to an ARP broadcast error; any other error is rethrown as an unknown ARP error.
 */
internal fun Throwable.resumeFromBroadcastError(): CompletableSource {
    when (this) {
        is LinkException -> return Completable.error(ArpException.broadcastFailed)
        else -> throw ArpException("Unknown error occurred during broadcast", this, ArpException.Code.UNKNOWN)
    }
}

/**
 * Maps a timeout during resolution to an ARP resolve timeout error; other errors are passed on unchanged.
 */
internal fun Throwable.resumeFromResolveError(): SingleSource<out Int?> {
    return when (this) {
        is TimeoutException -> Single.error(ArpException.resolveTimeout(this))
        else -> Single.error(this)
    }
}

class BTARPManager(private val linkManager: LinkManager) : ARPManager {

    companion object {
        var TRACE = false
        private const val TAG = "ARP"
    }

    /**
     * Changing the address rebuilds the request pipeline, because its filters compare against the
     * current value.
     */
    override var networkAddress = 0
        set(address) { field = address; restartIfRunning() }
    /**
     * Callers hold the lock on this map; cacheMacAddress relies on its caller holding it.
     */
    private val macTable = mutableMapOf<Int, Int>()
    private var requestProcessing: Disposable? = null
    private var workExecutor: ExecutorService? = null
    private var timerExecutor: ExecutorService? = null

    private fun arPackets(): Observable<ARPacket> = linkManager.broadcasts()
            .map { it.userData }
            .filterMapARPackets()

    private fun cacheAddresses(pkt: ARPacket) = synchronized(macTable) {
        cacheMacAddress(pkt.senderAddress, pkt.senderMac)
        cacheMacAddress(pkt.targetAddress, pkt.targetMac)
    }

    /**
     * Skips our own address and MAC 0. A known address is rewritten only when its MAC changes.
     */
    private fun cacheMacAddress(net: Int, mac: Int) {
        if (net != networkAddress && mac != 0) {
            macTable[net].let { value ->
                if (value == null) {
                    macTable[net] = mac
                    dlog(TAG, "CACHE: new entry [${net.uintString} : ${mac.uintString}]")
                } else if (value != mac) {
                    // Removing before putting moves the entry to the end of the map's insertion
                    // order, which affects which key reverseCacheLookup finds first.
                    macTable.remove(net)
                    macTable[net] = mac
                    dlog(TAG, "CACHE: updated entry [${net.uintString} : ${mac.uintString}]")
                }
            }
        }
    }

    private fun cacheRemove(net: Int) = synchronized(macTable) {
        if (!macTable.containsKey(net)) return@synchronized
        val value = macTable.remove(net)!!
        dlog(TAG, "CACHE: removed entry [${net.uintString} : ${value.uintString}]")
    }

    private fun isReplyForUs(pkt: ARPacket) = pkt.isReply && pkt.targetAddress == networkAddress

    private fun isRequestForUs(pkt: ARPacket) = !pkt.isReply && pkt.targetAddress == networkAddress

    private fun isRunning() = requestProcessing != null

    private fun linkManagerBroadcast(packet: ARPacket) = linkManager.broadcast(packet.bytes)
            .onErrorResumeNext { e ->
                e.resumeFromBroadcastError()
            }

    internal fun getRequest(targetAddr: Int): ARPacket = ARPacket.Companion.request(linkManager.macAddress, networkAddress, targetAddr)

    internal fun replies() = arPackets().filter { isReplyForUs(it) }

    /**
     * Reply errors are logged and completed away, so one failed reply does not end the request
     * stream inside flatMapCompletable.
     */
    private fun replyToRequest(packet: ARPacket): CompletableSource = send(ARPacket.reply(linkManager.macAddress, networkAddress, packet.senderMac, packet.senderAddress))
            .doOnSubscribe { dlog(TAG, "replying to ${packet.senderMac.uintString}") }
            .doOnError { e -> elog(TAG, e, "error sending reply") }
            .onErrorComplete()

    private fun restartRequestProcessing() {
        stopRequestProcessing()
        startRequestProcessing()
    }

    internal fun send(packet: ARPacket) = linkManagerBroadcast(packet).let { if(!TRACE) it else it.doOnComplete { vlog(TAG, ">> $packet") } }

    /**
     * New executors are made on every start. Every received packet is cached before the filter, so
     * replies and requests for others also fill the cache.
     */
    private fun startRequestProcessing() {
        workExecutor = Executors.newSingleThreadExecutor { r -> Thread(r, "arp-io") }
        timerExecutor = Executors.newSingleThreadExecutor { r -> Thread(r, "arp-timers") }
        requestProcessing = arPackets().let { if(!TRACE) it else it.doOnNext { pkt -> vlog(TAG, "<< $pkt") } }
                .observeOn(BTSchedulers.fromExecutor(workExecutor!!))
                .doOnNext { cacheAddresses(it) }
                .filter { isRequestForUs(it) }
                .flatMapCompletable { replyToRequest(it) }
                .subscribe( { }, { e -> elog(TAG, e, "error thrown by requests sequence") } )
    }

    /**
     * The subscription is disposed before its executors are shut down; a null requestProcessing
     * then marks the manager as stopped.
     */
    private fun stopRequestProcessing() {
        requestProcessing?.dispose()
        requestProcessing = null
        timerExecutor?.shutdownNow()
        workExecutor?.shutdownNow()
    }

    override fun cacheLookup(netAddress: Int) = synchronized(macTable) { macTable.also { dlog(TAG, "CACHE: looking up ${netAddress.uintString}") }[netAddress] }

    override fun clearAddress(address: Int) = cacheRemove(address)

    // Answers from the cache, otherwise broadcasts a request and waits for the matching reply.
    override fun resolve(targetAddress: Int, timeout: Long, timeUnit: TimeUnit) = Single.defer {
        // The timeout, error mapping and logging bind only to the cache-miss branch, after the ?:
        // operator; a cache hit returns Single.just at once. On a miss the timeout covers both
        // sending the request and waiting for the reply, and andThen subscribes to replies only
        // after the broadcast completes.
        cacheLookup(targetAddress)?.let { Single.just(it).doOnSubscribe { dlog(TAG, "cache hit for $targetAddress") } } ?: replies().observeOn(BTSchedulers.fromExecutor(workExecutor!!)).filter { it.senderAddress == targetAddress }.map { it.senderMac }.take(1).singleOrError()
                .run { send(getRequest(targetAddress)).andThen(this) }
                .timeout(timeout, timeUnit, BTSchedulers.fromExecutor(timerExecutor!!))
                .onErrorResumeNext { e -> e.resumeFromResolveError() }
                .doOnSubscribe { dlog(TAG, "resolving ${targetAddress.uintString}") }
                .doOnSuccess { dlog(TAG, "resolved ${targetAddress.uintString}") }
                .doOnError { e -> elog(TAG, "failed to resolve ${targetAddress.uintString} - $e") }
    }

    /**
     * Returns the first matching entry in insertion order, so if several addresses share a MAC,
     * the one cached earliest wins.
     */
    override fun reverseCacheLookup(macAddress: Int) = synchronized(macTable) { dlog(TAG, "CACHE: looking up MAC: ${macAddress.uintString}"); macTable.entries.firstOrNull { it.value == macAddress }?.key }

    override fun run() {
        vlog(TAG, "starting request processing")
        startRequestProcessing()
    }

    private fun restartIfRunning() {
        if (isRunning()) {
            vlog(TAG, "restarting request processing")
            restartRequestProcessing()
        }
    }

    override fun stop() {
        if (isRunning()) {
            vlog(TAG, "stopping request processing")
            stopRequestProcessing()
        }
    }
}
