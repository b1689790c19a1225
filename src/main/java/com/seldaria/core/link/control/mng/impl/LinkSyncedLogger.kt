/*
 * Action that writes a fixed debug line once a link is synchronized.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.functions.Action

internal object LinkSyncedLogger : Action {

    override fun run() {
        dlog("LINK_CTRL", "link synchronized")
    }
}
