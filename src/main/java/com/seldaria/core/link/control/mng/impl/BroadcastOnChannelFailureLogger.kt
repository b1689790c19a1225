/*
 * Error hook for channel broadcasts that logs a fixed warning line and discards the throwable.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.wlog

import io.reactivex.functions.Consumer

internal object BroadcastOnChannelFailureLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        wlog("LINK_CTRL", "broadcast failed")
    }
}
