/*
 * Consumer that logs, on subscription, that link synchronization is starting; the disposable is
 * ignored.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object SynchronizingLogger : Consumer<Disposable> {
    override fun accept(disposable: Disposable) = dlog("LINK_CTRL", "synchronizing link").let {}
}
