/*
 * Logs "closing link" at debug level for each Disposable it receives; the Disposable itself is
 * ignored.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object LinkClosingLogger: Consumer<Disposable> {

    override fun accept(disposable: Disposable) = dlog("LINK_CTRL", "closing link")
}
