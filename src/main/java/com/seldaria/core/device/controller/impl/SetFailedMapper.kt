package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeoutException

/**
 * Maps an error to a failed source carrying a SetFailedException for the setting;
 * timeouts are passed to the TimeoutException constructor.
 */
class SetFailedMapper(private val setting: Setting) : Function<Throwable, CompletableSource> {
    /**
     * Every error, timeout or not, becomes the same SetFailedException for this setting, with the
     * original throwable kept as the cause.
     */
    override fun apply(throwable: Throwable): CompletableSource {
        return if (throwable is TimeoutException) {
            Completable.error(SetFailedException(setting, throwable))
        } else {
            Completable.error(SetFailedException(setting, throwable))
        }
    }
}
