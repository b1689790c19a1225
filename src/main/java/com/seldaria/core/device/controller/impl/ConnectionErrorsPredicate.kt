/*
 * Passes a HardwareConnection.State only when it equals DISCONNECTED, so only that state counts as
 * a connection error here.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.HardwareConnection
import io.reactivex.functions.Predicate

object ConnectionErrorsPredicate : Predicate<HardwareConnection.State> {
    override fun test(state: HardwareConnection.State): Boolean {
        return HardwareConnection.State.DISCONNECTED == state
    }
}
