/*
 * Error hook that logs a fixed debug line when opening an Mc link fails; the throwable is
 * discarded.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.functions.Consumer

internal object AcceptMcLinkErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        dlog("LINK_CTRL", "failed to open link")
    }
}
