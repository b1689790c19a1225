package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import io.reactivex.CompletableSource
import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Completes when the value reported by the device equals the expected one,
 * otherwise throws a SetFailedException for the setting.
 */
class SetBooleanVerifier(private val value: Boolean, private val setting: Setting) :
    Function<Boolean, CompletableSource> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun apply(actual: Boolean): CompletableSource {
        // A mismatch throws from inside apply instead of returning a failed source, and the
        // exception keeps both the expected and the reported value.
        return if (value == actual) Completable.complete() else throw SetFailedException(
            setting,
            value,
            actual
        )
    }
}
