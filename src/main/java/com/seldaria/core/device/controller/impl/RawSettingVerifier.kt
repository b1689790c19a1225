package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import e0.b.f
import e0.b.w.e.a.g
import io.reactivex.functions.Function
import java.util.Arrays

/**
 * Checks that the raw bytes read back from the device match those that were written.
 */
class RawSettingVerifier(
        private val value: ByteArray,
        private val setting: Setting
) : Function<ByteArray, f> {

    override fun apply(actualValue: ByteArray): f {
        // Arrays.equals compares contents, so an equal copy passes; two empty arrays also count as
        // equal.
        if (!Arrays.equals(value, actualValue)) {
            throw SetFailedException(setting, value, actualValue)
        }
        return g.c
    }
}
