/*
 * Error hook that logs a fixed debug line when opening a link fails; the throwable itself is
 * dropped.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.functions.Consumer

internal object AcceptLinkErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        dlog("LINK_CTRL", "failed to open link")
    }
}
