/*
 * Writes one value, possibly null, to one device setting when call() runs, returning the device's
 * Completable and logging a warning naming the setting if it fails.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.util.log.kt.wlog
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

class SetDeviceSettingTask (
        private val manager: BTLinkManager,
        private val setting: Setting,
        private val value: Any?
): Callable<CompletableSource> {

    override fun call() = manager.device.set(setting, value)
            .doOnError { wlog("LINK_CTRL", StringBuilder("failed to set ").append(setting).toString()) }
}
