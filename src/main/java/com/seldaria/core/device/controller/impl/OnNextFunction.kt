/*
 * Kotlin function object that pushes each SignalStats into the given BehaviorSubject.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.SignalStats
import io.reactivex.subjects.BehaviorSubject

private class OnNextFunction(private val receiver: BehaviorSubject<SignalStats>) : Function1<SignalStats, Unit> {
    override fun invoke(value: SignalStats) {
        receiver.onNext(value)
    }
}
