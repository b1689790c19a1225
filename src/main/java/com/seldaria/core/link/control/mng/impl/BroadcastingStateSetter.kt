/*
 * Subscription hook that sets the broadcast call's manager to BROADCASTING. IDLE is restored
 * afterwards by the call's doFinally action.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class BroadcastingStateSetter(private val call: BroadcastCall) : Consumer<Disposable> {

    override fun accept(disposable: Disposable?) { call.manager.state = LinkManager.LinkState.BROADCASTING }
}
