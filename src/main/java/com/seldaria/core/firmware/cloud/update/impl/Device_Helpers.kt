/*
 * Reads the connection state synchronously, blocking until connectionState emits, and exposes the
 * MODEL setting cast to String, observed on the IO scheduler.
 */
package com.seldaria.core.firmware.cloud.update.impl

import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.model.Setting
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

val Device.currentConnectionState: HardwareConnection.State
    get() = this.connectionState().blockingFirst()

val Device.model: Single<String>
    get() = get(Setting.MODEL).map {
        it as String
    }.observeOn(Schedulers.io())
