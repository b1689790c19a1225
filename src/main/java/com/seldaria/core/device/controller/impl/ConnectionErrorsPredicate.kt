package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.HardwareConnection
import e0.b.v.h

/**
 * Only DISCONNECTED passes; every other state, including any transient one, is ignored.
 */
object ConnectionErrorsPredicate : h<HardwareConnection.State> {
    override fun test(state: HardwareConnection.State): Boolean {
        return HardwareConnection.State.DISCONNECTED == state
    }
}
