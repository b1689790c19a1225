/*
 * Subscription hook that logs the payload size in bytes and the channel number. For example, 20
 * bytes on channel 5 logs "broadcasting 20B on 5".
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class BroadcastOnChannelSendLogger(private val call: BroadcastOnChannelCall) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        dlog("LINK_CTRL", "broadcasting ${call.userData.size}B on ${call.channel}")
    }
}
