/*
 * Error hook for control-channel broadcasts that logs a fixed debug line, without the throwable or
 * the payload size.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.functions.Consumer

internal object BroadcastFailureLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        dlog("LINK_CTRL", "broadcast failed")
    }
}
