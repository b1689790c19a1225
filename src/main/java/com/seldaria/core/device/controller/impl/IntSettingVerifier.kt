/*
 * Completes when the Int read back for a setting equals the expected value, and throws
 * SetFailedException otherwise.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import io.reactivex.CompletableSource
import io.reactivex.Completable
import io.reactivex.functions.Function

class IntSettingVerifier(
        private val value: Int,
        private val setting: Setting
) : Function<Int, CompletableSource> {

    override fun apply(actualValue: Int): CompletableSource {
        // For example, expected 5 and actual 4 throws, and the exception carries the setting and
        // both numbers.
        if (actualValue != value) {
            throw SetFailedException(setting, value, actualValue)
        }
        return Completable.complete()
    }
}
