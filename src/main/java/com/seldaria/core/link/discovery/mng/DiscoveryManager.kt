package com.seldaria.core.link.discovery.mng

import com.seldaria.core.link.discovery.model.Advertisement

import io.reactivex.Observable

/**
 * Advertising and scanning share one link, so an implementation interleaves them and neither one
 * blocks the other. Setting a property that changes what is advertised may stop an active
 * advertisement.
 */
interface DiscoveryManager {

    /**
     * Enables advertisement with the specified [intervalMillis] using
     * the current [advertisedName] and
     * [advertisedMetaData].
     */
    fun startAdvertising(intervalMillis: Long)

    /**
     * Disables advertisement.
     */
    fun stopAdvertising()

    /**
     * Enables scanning.  If scanning has been previously started but has not
     * yet been stopped, it will continue with the specified [dwellMillis].
     */
    fun startScan(dwellMillis: Long)

    /**
     * Disables scanning.
     */
    fun stopScan()

    /**
     * Disables scanning and advertisement and stops all worker threads.
     */
    fun dispose()

    /**
     * Returns an observable that produces advertisements from remote clients.
     */
    fun advertisements(): Observable<Advertisement>

    /**
     * Network address being advertised with advertisements.
     */
    var networkAddress: Int

    /**
     * Name being advertised.
     */
    var advertisedName: String

    /**
     * Meta data being advertised.
     */
    var advertisedMetaData: ByteArray

    /**
     * True if advertisement is active.
     */
    val isAdvertising: Boolean

    /**
     * True if scanning is active.
     */
    val isScanning: Boolean

}
