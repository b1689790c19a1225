/*
 * Subscription hook that logs the sender MAC of the link request it was built with at debug level.
 * The Disposable it receives is ignored.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AcceptLinkRequestLogger(private val req: BTLinkRequest) : Consumer<Disposable> {

    override fun accept(disposable: Disposable?) {
        dlog("LINK_CTRL", "accepting link from ${req.senderMac}")
    }
}
