package com.seldaria.core.link.arp.mng

import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Interface to an application-level ARP manager.
 */
interface ARPManager {
    /**
     * Mapped BTAddress.  MAC 'network address' - BTAddress list
     */
    var networkAddress: Int

    /**
     * Run the ARP Manager.  Establish LinkProtocol listener.
     */
    fun run()
    /**
     * Counterpart of run, which establishes the LinkProtocol listener.
     */
    fun stop()

    /**
     * Resolve the MAC 'network address' from the supplied BTAddress.  Results from a prior call are cached as
     * an optimization.
     * @param address  BTAddress associated with the mapped MAC 'network address'
     * @param timeout  Number of time units to wait on a response to resolve the MAC 'network' address
     * @param unit TimeUnit of timeout
     */
    fun resolve(address: Int, timeout: Long, unit: TimeUnit): Single<Int?>

    /**
     * A null result means no cached mapping exists for this address.
     */
    fun cacheLookup(netAddress: Int) : Int?

    fun reverseCacheLookup(macAddress: Int) : Int?

    fun clearAddress(address: Int)
}
