/*
 * Subscription hook that logs the sync window it was built with, read as milliseconds. For
 * example, 3000 logs "starting sync timeout (3000ms)".
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SyncTimeoutStartLogger(private val synWindow: Long) : Consumer<Disposable> {

    override fun accept(disposable: Disposable?) {
        dlog("LINK_CTRL", "starting sync timeout (${synWindow}ms)")
    }
}
