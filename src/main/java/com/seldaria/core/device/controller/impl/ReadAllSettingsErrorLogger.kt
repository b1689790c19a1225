/*
 * Rx Consumer that logs a failure to read all settings at error level.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.util.log.kt.elog

import io.reactivex.functions.Consumer

private object ReadAllSettingsErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        elog(BTDeviceUtils.Logging.TAG, error, "failed to read all settings")
    }
}
