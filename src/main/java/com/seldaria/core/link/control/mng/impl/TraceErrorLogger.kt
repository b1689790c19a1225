/*
 * Logs a packet stream error at error level with its Throwable.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.elog

internal object TraceErrorLogger: (Throwable) -> Unit {

    override fun invoke(e: Throwable) = elog("LINK_CTRL", e, "packet stream error")
}
