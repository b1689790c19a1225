/*
 * Action that logs a debug message saying a link is synchronized.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog
import io.reactivex.functions.Action

object LinkSynchronizedAction : Action {
    override fun run() = dlog("LINK_CTRL", "link synchronized").let {}
}
