/*
 * Rx Consumer that logs a warning naming the setting that could not be read; the error itself is
 * not logged.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.util.log.kt.wlog

import io.reactivex.functions.Consumer

private class SettingReadErrorLogger(private val setting: Setting) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        wlog(BTDeviceUtils.Logging.TAG, "failed to read $setting")
    }
}
