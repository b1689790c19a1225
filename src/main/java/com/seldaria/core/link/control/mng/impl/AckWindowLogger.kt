/*
 * Logs the ack window, in milliseconds, when an ack timeout starts; the disposable is ignored.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AckWindowLogger(private val ackWindow: Long) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) = dlog("LINK_CTRL", "starting ack timeout (${ackWindow}ms)").let {}
}
