/*
 * Programs a device's radio for a hopping sequence. The Device.switchTo extension sets spreading
 * factor, coding rate and hop sequence for the chosen speed, in that order. Each set is deferred,
 * so it starts only after the previous one completes. SequenceManager wraps this for one device:
 * if any step fails, it logs the error and disconnects the device, and the error then passes on.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.model.Setting
import com.seldaria.util.SeldariaPlugins
import com.seldaria.util.log.kt.elog
import io.reactivex.Completable
import io.reactivex.functions.Consumer

fun Device.deferredSet(setting: Setting, value: Any) = Completable.defer { set(setting, value) }
fun Device.switchTo(sequence: IntArray, lowSpeed: Boolean): Completable {
    val config = SeldariaPlugins.RadioConfig
    return Completable.concat(listOf(
            deferredSet(Setting.LORA_SF, if (lowSpeed) config.spreadingFactorLowSpeed else config.spreadingFactorHighSpeed),
            deferredSet(Setting.LORA_CR, if (lowSpeed) config.codingRateLowSpeed else config.codingRateHighSpeed),
            deferredSet(Setting.LORA_HOP_SEQ, sequence)
    ))
}
class SequenceManager(val device: Device) {
    fun switchTo(sequence: IntArray, lowSpeed: Boolean): Completable = device.switchTo(sequence, lowSpeed)
            .doOnError(Consumer<Throwable> {
                elog(TAG, it, "failed to configure device")
                device.disconnect()
            })
}
const val TAG = "SequenceManager"
