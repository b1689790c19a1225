/*
 * Pushes each BatteryStats it is handed into a BehaviorSubject, so current subscribers and later
 * ones see the latest value.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.BatteryStats
import io.reactivex.subjects.BehaviorSubject

class BatteryStatsConsumer(private val subject: BehaviorSubject<BatteryStats>) : (BatteryStats) -> Unit {
    override fun invoke(batteryStats: BatteryStats) {
        // BehaviorSubject keeps this item and gives it to any later subscriber, until the next
        // call replaces it.
        subject.onNext(batteryStats)
    }
}
