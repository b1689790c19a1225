/*
 * Action that logs the packet of the given transmit callable at verbose level.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.vlog
import io.reactivex.functions.Action

class TransmitLogAction(private val transmit: TransmitCallable) : Action {
    override fun run() = vlog("LINK_CTRL", ">> ${transmit.packet}").let {}
}
