package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.GetFailedException
import com.seldaria.core.device.model.Setting
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeoutException

/**
 * Maps an error to a failed source carrying a GetFailedException for the setting;
 * timeouts are passed to the TimeoutException constructor.
 */
class GetFailedMapper(private val setting: Setting) : Function<Throwable, SingleSource<out Any>> {
    /**
     * Every error, timeout or not, becomes the same GetFailedException for this setting, with the
     * original error kept as the cause.
     */
    override fun apply(e: Throwable): SingleSource<out Any> {
        return if (e is TimeoutException) {
            Single.error(GetFailedException(setting, e))
        } else {
            Single.error(GetFailedException(setting, e))
        }
    }
}
