/*
 * Completes when the String read for a setting equals the expected text, and throws
 * SetFailedException otherwise.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import io.reactivex.CompletableSource
import io.reactivex.Completable
import io.reactivex.functions.Function

class StringSettingVerifier(
        private val value: String,
        private val setting: Setting
) : Function<String, CompletableSource> {

    override fun apply(actualValue: String): CompletableSource {
        // != on Strings compares content through equals and is case-sensitive, so "On" against
        // "on" throws.
        if (value != actualValue) {
            throw SetFailedException(setting, value, actualValue)
        }
        return Completable.complete()
    }
}
