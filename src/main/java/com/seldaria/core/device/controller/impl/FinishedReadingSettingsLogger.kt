/*
 * Rx Action that logs at verbose level that reading all settings has finished.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.util.log.kt.vlog

import io.reactivex.functions.Action

private object FinishedReadingSettingsLogger : Action {
    override fun run() {
        vlog(BTDeviceUtils.Logging.TAG, "finished reading all settings")
    }
}
