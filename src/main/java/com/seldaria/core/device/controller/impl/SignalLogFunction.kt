/*
 * Kotlin function object that passes SignalStats to signalLog.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.SignalStats

private object SignalLogFunction : Function1<SignalStats, Unit> {
    override fun invoke(signalStats: SignalStats) {
        signalLog(signalStats)
    }
}
