/*
 * Error hook that logs a fixed sync-timeout debug line; the throwable is dropped.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.functions.Consumer

internal object SyncTimeoutLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        dlog("LINK_CTRL", "sync timeout")
    }
}
