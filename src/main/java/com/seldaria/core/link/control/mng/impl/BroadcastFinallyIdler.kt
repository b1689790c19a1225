/*
 * Final cleanup for a broadcast that restores the manager to IDLE. It assigns the state only when
 * the current state differs from IDLE.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.LinkManager

import io.reactivex.functions.Action

class BroadcastFinallyIdler(private val call: BroadcastCall) : Action {

    override fun run() {
        if (call.manager.state != LinkManager.LinkState.IDLE) call.manager.state = LinkManager.LinkState.IDLE
    }
}
