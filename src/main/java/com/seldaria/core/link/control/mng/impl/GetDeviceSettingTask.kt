/*
 * Reads one setting from the manager's device only when call() runs, passing a
 * GetDeviceSettingErrorLogger built from this task to a.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.device.model.Setting
import io.reactivex.Single
import java.util.concurrent.Callable

class GetDeviceSettingTask (
        private val manager: BTLinkManager,
        val setting: Setting
): Callable<Single<*>> {

    override fun call() = manager.device[setting]
            .a(GetDeviceSettingErrorLogger(this))
}
