/*
 * Rx Consumer that logs a throwable at error level as a hardware connection error.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.util.log.kt.elog

import io.reactivex.functions.Consumer

private object HardwareConnectionErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        elog(BTDeviceUtils.Logging.TAG, error, "hardware connection error")
    }
}
