package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.HardwareConnection
import e0.b.v.g
import java.io.IOException

object ConnectionErrorsMapper : g<HardwareConnection.State, IOException> {
    /**
     * The exception message is the state's toString, so log text follows the enum name.
     */
    override fun apply(state: HardwareConnection.State): IOException {
        return IOException(state.toString())
    }
}
