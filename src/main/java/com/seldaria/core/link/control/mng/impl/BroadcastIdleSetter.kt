/*
 * Action that sets the broadcast call's manager state to IDLE unconditionally, even when it is
 * already IDLE.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager

import io.reactivex.functions.Action

class BroadcastIdleSetter(private val call: BroadcastCall) : Action {

    override fun run() { call.manager.state = LinkManager.LinkState.IDLE }
}
