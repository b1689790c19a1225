package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.BatteryStats
import e0.b.a0.a

/**
 * Forwards every BatteryStats value, unchanged, to subject.b.
 */
class BatteryStatsConsumer(private val subject: a<BatteryStats>) : (BatteryStats) -> Unit {
    override fun invoke(batteryStats: BatteryStats) {
        subject.b(batteryStats)
    }
}
