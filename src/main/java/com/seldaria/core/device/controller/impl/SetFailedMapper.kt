package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import e0.b.b
import e0.b.f
import e0.b.v.g
import java.util.concurrent.TimeoutException

/**
 * Maps an error to a failed source carrying a SetFailedException for the setting;
 * timeouts are passed to the TimeoutException constructor.
 */
class SetFailedMapper(private val setting: Setting) : g<Throwable, f> {
    /**
     * Every error, timeout or not, becomes the same SetFailedException for this setting, with the
     * original throwable kept as the cause.
     */
    override fun apply(throwable: Throwable): f {
        return if (throwable is TimeoutException) {
            b.b(SetFailedException(setting, throwable))
        } else {
            b.b(SetFailedException(setting, throwable))
        }
    }
}
