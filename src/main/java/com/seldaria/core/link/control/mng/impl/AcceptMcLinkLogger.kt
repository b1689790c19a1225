/*
 * Subscription hook that logs, at debug level, both the target MAC and the sender MAC of its
 * request when the accept is subscribed.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AcceptMcLinkLogger(private val req: BTLinkRequest) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        dlog("LINK_CTRL", "accepting m/c link to ${req.targetMac} from ${req.senderMac}")
    }
}
