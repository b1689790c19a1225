/*
 * Subscription hook that marks the call's manager BROADCASTING, so the state changes when the
 * channel broadcast is subscribed rather than when it is built.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class BroadcastOnChannelStateSetter(
        private val call: BroadcastOnChannelCall
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable?) { call.manager.state = LinkManager.LinkState.BROADCASTING }
}
