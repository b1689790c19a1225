/*
 * Logs at debug level that the target is being notified and the link closed, for each Disposable
 * received.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object LinkNotifyingCloseLogger: Consumer<Disposable> {

    override fun accept(disposable: Disposable) = dlog("LINK_CTRL", "notifying target and closing link")
}
