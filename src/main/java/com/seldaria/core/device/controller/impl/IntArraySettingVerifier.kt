/*
 * Completes when the IntArray read for a setting matches the expected one, and throws
 * SetFailedException otherwise. It has the shape of a flatMapCompletable step.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import io.reactivex.CompletableSource
import io.reactivex.Completable
import io.reactivex.functions.Function
import java.util.Arrays

class IntArraySettingVerifier(
        private val value: IntArray,
        private val setting: Setting
) : Function<IntArray, CompletableSource> {

    override fun apply(actualValue: IntArray): CompletableSource {
        // Arrays.equals compares length and elements, not references. For example, [1, 2] against
        // [1, 2] completes, but [1, 2] against [2, 1] throws.
        if (!Arrays.equals(value, actualValue)) {
            throw SetFailedException(setting, value, actualValue)
        }
        return Completable.complete()
    }
}
