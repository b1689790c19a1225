package com.seldaria.core.device.controller.emu

import com.seldaria.core.link.arp.mng.impl.BTARPManager
import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.mng.impl.BTLinkManager
import com.seldaria.core.link.discovery.mng.impl.BTDiscoveryManager
import com.seldaria.core.network.mng.impl.BTNetworkManager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Stand-in for Seldaria's stack set-up (Seldaria is a singleton, so two radios in one process need
 * this): one radio on [air] as an [AirDevice] with [serialNumber] (its MAC comes from "BT007<n>"),
 * and the link, ARP, discovery and network layers built on it in Seldaria.initStack's order, with
 * the network manager running under [address], [name] and [groups].
 */
class AirStack(air: RadioAir, serialNumber: String, address: Int, name: String, groups: List<Int> = emptyList()) {
    val device = AirDevice(air, serialNumber)
    val linkManager: LinkManager = BTLinkManager(Observable.just(device))
    val arpManager = BTARPManager(linkManager)
    val discoveryManager = BTDiscoveryManager(linkManager)
    val networkManager: BTNetworkManager

    init {
        linkManager.state().filter { it == LinkManager.LinkState.IDLE }.firstOrError().timeout(5, TimeUnit.SECONDS).blockingGet()
        networkManager = BTNetworkManager(arpManager, discoveryManager, linkManager).apply {
            this.address = address
            multicastAddresses = groups
            this.name = name
            run()
        }
    }

    fun dispose() {
        networkManager.stop()
        discoveryManager.dispose()
        linkManager.dispose()
        device.dispose()
    }
}
