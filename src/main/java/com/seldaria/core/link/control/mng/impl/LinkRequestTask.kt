/*
 * Builds, each time call() runs, the Single that requests a link to targetMac. A manager that is
 * not initialized or not IDLE yields an immediate LinkException error with a warning. Otherwise it
 * returns initiate with debug logs on subscribe and on error.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.wlog
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

class LinkRequestTask (
        private val manager: BTLinkManager,
        val targetMac: Int,
        val lowSpeed: Boolean
): Callable<SingleSource<*>> {

    override fun call(): SingleSource<*> = when {
        manager.notInitialized() -> {
            wlog("LINK_CTRL", "request called on uninitialized instance")
            Single.error<Any>(LinkException.getNotInitialized())
        }
        // Checked only once the manager is initialized, so not-initialized takes precedence over
        // busy; the current state is logged.
        !manager.stateIs(LinkManager.LinkState.IDLE) -> {
            wlog("LINK_CTRL", StringBuilder("request called while busy (").append(manager.state).append(")").toString())
            Single.error<Any>(LinkException.getBusy())
        }
        else -> manager.initiate(targetMac, lowSpeed)
                .doOnSubscribe { dlog("LINK_CTRL", StringBuilder("requesting link to ").append(targetMac).toString()) }
                .doOnError { dlog("LINK_CTRL", "failed to open link") }
    }
}
