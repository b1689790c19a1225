package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.wlog

import io.reactivex.functions.Consumer

/**
 * Logs which setting the task failed to get; the error itself is dropped.
 */
class GetDeviceSettingErrorLogger(private val task: GetDeviceSettingTask) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        wlog("LINK_CTRL", "failed to get ${task.setting}")
    }
}
