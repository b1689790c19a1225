/*
 * Logs a warning that an ack timed out; the throwable itself is ignored.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.wlog
import io.reactivex.functions.Consumer

object AckTimeoutConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) = wlog("LINK_CTRL", "ack timeout").let {}
}
