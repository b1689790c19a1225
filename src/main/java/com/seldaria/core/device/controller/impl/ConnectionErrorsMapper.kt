/*
 * Turns a HardwareConnection.State into an IOException whose message is the state's toString(), so
 * a state can surface as an error.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.HardwareConnection
import io.reactivex.functions.Function
import java.io.IOException

object ConnectionErrorsMapper : Function<HardwareConnection.State, IOException> {
    override fun apply(state: HardwareConnection.State): IOException {
        return IOException(state.toString())
    }
}
