/*
 * Logs at verbose level that the packet stream has completed.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.vlog

internal object TraceCompletedLogger: () -> Unit {

    override fun invoke() = vlog("LINK_CTRL", "packet stream completed")
}
