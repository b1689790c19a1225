package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import e0.b.f
import e0.b.w.e.a.g
import io.reactivex.functions.Function
import java.util.Arrays

/**
 * Checks that the value read back from the device matches the IntArray that was written.
 */
class IntArraySettingVerifier(
        private val value: IntArray,
        private val setting: Setting
) : Function<IntArray, f> {

    override fun apply(actualValue: IntArray): f {
        // Arrays.equals compares contents element by element, so two distinct arrays with equal
        // elements pass.
        if (!Arrays.equals(value, actualValue)) {
            throw SetFailedException(setting, value, actualValue)
        }
        return g.c
    }
}
