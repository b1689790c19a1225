/*
 * Builds, each time call() runs, the Completable for a scan. An uninitialized or non-IDLE manager
 * yields an immediate LinkException error with a warning. Otherwise the manager switches sequence
 * on channel with the inverse of highSpeed, so highSpeed true passes false, and sets SCANNING on
 * subscribe. windowMillis in milliseconds with a scheduler on manager.timerExecutor goes to a,
 * then setControlSettings() to a and returnToControlIfNeeded to b.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.util.log.kt.wlog
import com.seldaria.util.rx.BTSchedulers
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class ScanTask (
        private val manager: BTLinkManager,
        private val channel: Int,
        private val highSpeed: Boolean,
        private val windowMillis: Long
): Callable<CompletableSource> {

    override fun call(): Completable =
            if (manager.notInitialized()) {
                wlog("LINK_CTRL", "scan called on uninitialized instance")
                Completable.error(LinkException.getNotInitialized())
            } else if (!manager.stateIs(LinkManager.LinkState.IDLE)) {
                // Reached only when initialized, so not-initialized wins over busy; the current
                // state goes into the warning.
                wlog("LINK_CTRL", StringBuilder("scan called while busy (").append(manager.state).append(")").toString())
                Completable.error(LinkException.getBusy())
            } else manager.switchSequence(channel, !highSpeed)
                    .doOnSubscribe { manager.setState(LinkManager.LinkState.SCANNING) }
                    .a(windowMillis, TimeUnit.MILLISECONDS, BTSchedulers.fromExecutor(manager.timerExecutor))
                    .a(manager.setControlSettings())
                    .b { manager.returnToControlIfNeeded() }
                    .doOnError { wlog("LINK_CTRL", "error during scan") }
}
