/*
 * Error hook that logs the throwable itself at error level, together with a message supplied by
 * the caller.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.elog

import io.reactivex.functions.Consumer

class DoLogErrorConsumer(private val msg: String) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        elog("LINK_CTRL", error, msg)
    }
}
