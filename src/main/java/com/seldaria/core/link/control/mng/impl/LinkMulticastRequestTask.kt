/*
 * Builds, each time call() runs, the Single that opens a multicast link to targetMulticastMac. A
 * manager that is not initialized or not IDLE gets an immediate LinkException error and a warning.
 * Otherwise it returns initiateMulticast with debug logs on subscribe and on error.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.wlog
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

class LinkMulticastRequestTask (
        private val manager: BTLinkManager,
        val targetMulticastMac: Int,
        val lowSpeed: Boolean
): Callable<SingleSource<*>> {

    /**
     * The checks read the manager's state when call() runs, not when the task is constructed.
     */
    override fun call(): SingleSource<*> = when {
        manager.notInitialized() -> {
            wlog("LINK_CTRL", "requestMulticast called on uninitialized instance")
            Single.error<Any>(LinkException.getNotInitialized())
        }
        // Reached only after the initialization check, so an uninitialized manager reports
        // not-initialized rather than busy; the current state goes into the warning.
        !manager.stateIs(LinkManager.LinkState.IDLE) -> {
            wlog("LINK_CTRL", StringBuilder("requestMulticast called while busy (").append(manager.state).append(")").toString())
            Single.error<Any>(LinkException.getBusy())
        }
        else -> manager.initiateMulticast(targetMulticastMac, lowSpeed)
                .doOnSubscribe { dlog("LINK_CTRL", StringBuilder("requesting isMulticast link to ").append(targetMulticastMac).toString()) }
                .doOnError { dlog("LINK_CTRL", "failed to open link") }
    }
}
