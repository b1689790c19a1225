/*
 * Subscription hook that writes a fixed debug line when link synchronization is subscribed; the
 * Disposable is ignored.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object SyncStartLogger : Consumer<Disposable> {

    override fun accept(disposable: Disposable?) {
        dlog("LINK_CTRL", "synchronizing link")
    }
}
