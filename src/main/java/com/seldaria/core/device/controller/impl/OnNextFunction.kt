package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.SignalStats

/**
 * Forwards each value to receiver.b unchanged, one call per value.
 */
private class OnNextFunction(private val receiver: e0.b.a0.a<SignalStats>) : Function1<SignalStats, Unit> {
    override fun invoke(value: SignalStats) {
        receiver.b(value)
    }
}
