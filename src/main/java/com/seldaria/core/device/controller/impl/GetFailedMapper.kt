package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.GetFailedException
import com.seldaria.core.device.model.Setting
import e0.b.p
import e0.b.r
import e0.b.v.g
import java.util.concurrent.TimeoutException

/**
 * Maps an error to a failed source carrying a GetFailedException for the setting;
 * timeouts are passed to the TimeoutException constructor.
 */
class GetFailedMapper(private val setting: Setting) : g<Throwable, r<out Any>> {
    /**
     * Every error, timeout or not, becomes the same GetFailedException for this setting, with the
     * original error kept as the cause.
     */
    override fun apply(e: Throwable): r<out Any> {
        return if (e is TimeoutException) {
            p.b(GetFailedException(setting, e))
        } else {
            p.b(GetFailedException(setting, e))
        }
    }
}
