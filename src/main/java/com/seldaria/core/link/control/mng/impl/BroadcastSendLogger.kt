/*
 * Subscription hook for control-channel broadcasts that logs the payload size in bytes. For
 * example, a 12-byte userData logs "broadcasting 12B on CONTROL".
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class BroadcastSendLogger(private val call: BroadcastCall) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        dlog("LINK_CTRL", "broadcasting ${call.userData.size}B on CONTROL")
    }
}
