/*
 * Declares the network layer: its own address, the name and metadata others discover, accepted
 * multicast addresses, a busy flag, a stream of sockets, socket opening, discovery, and the
 * run/stop lifecycle.
 */
package com.seldaria.core.network.mng

import com.seldaria.core.network.model.NetworkSocket
import com.seldaria.core.network.model.NetworkUser
import io.reactivex.Observable
import io.reactivex.Single

interface NetworkManager {

    var address: Int

    var name: String

    var discoverableMetaData: ByteArray

    var isDiscoverable: Boolean

    var multicastAddresses: List<Int>

    val isBusyObservable: Observable<Boolean>

    val isBusy: Boolean

    fun run()

    fun rx(): Observable<NetworkSocket>

    fun openSocket(address: Int, multicastModifier: Boolean): Single<NetworkSocket>

    fun startDiscovery(): Observable<NetworkUser>

    fun stop()

}
