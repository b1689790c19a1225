/*
 * Completes when the raw bytes read for a setting match the expected bytes, and throws
 * SetFailedException otherwise.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import io.reactivex.CompletableSource
import io.reactivex.Completable
import io.reactivex.functions.Function
import java.util.Arrays

class RawSettingVerifier(
        private val value: ByteArray,
        private val setting: Setting
) : Function<ByteArray, CompletableSource> {

    override fun apply(actualValue: ByteArray): CompletableSource {
        // Arrays.equals compares contents, because == on ByteArray compares references. Equal
        // contents in two separate arrays pass, and a length difference fails.
        if (!Arrays.equals(value, actualValue)) {
            throw SetFailedException(setting, value, actualValue)
        }
        return Completable.complete()
    }
}
