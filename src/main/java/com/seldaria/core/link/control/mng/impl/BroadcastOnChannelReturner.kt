/*
 * Action that only delegates to the manager's returnToControlIfNeeded and makes no decision
 * itself.
 */
package com.seldaria.core.link.control.mng.impl

import io.reactivex.functions.Action

class BroadcastOnChannelReturner(private val call: BroadcastOnChannelCall) : Action {

    override fun run() { call.manager.returnToControlIfNeeded() }
}
