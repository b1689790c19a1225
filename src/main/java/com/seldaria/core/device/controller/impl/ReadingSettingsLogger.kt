/*
 * Rx Consumer that logs, when a subscription starts, that all device settings are being read.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.util.log.kt.vlog

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

private object ReadingSettingsLogger : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        vlog(BTDeviceUtils.Logging.TAG, "reading all device settings...")
    }
}
