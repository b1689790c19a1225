/*
 * Switches the sequence manager to Sequences.CONTROL, then passes an IDLE state reset, a debug log
 * and a device-error LinkException handler to a.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.util.log.kt.dlog
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

class SetControlSettingsTask (
        private val manager: BTLinkManager
): Callable<CompletableSource> {

    /**
     * The !! throws NullPointerException when call() runs if sequenceManager is null.
     */
    override fun call() = manager.sequenceManager!!.switchTo(Sequences.CONTROL, true)
            .a { manager.setState(LinkManager.LinkState.IDLE) }
            .a { dlog("LINK_CTRL", "switched to CONTROL sequence") }
            .a(failWithLinkException(LinkException.getDeviceError()))
}
