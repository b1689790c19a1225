package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import e0.b.f
import e0.b.w.e.a.g
import io.reactivex.functions.Function

/**
 * Checks that the Int read back from the device matches the value that was written.
 */
class IntSettingVerifier(
        private val value: Int,
        private val setting: Setting
) : Function<Int, f> {

    override fun apply(actualValue: Int): f {
        // A mismatch throws, carrying the setting together with the expected and actual values.
        if (actualValue != value) {
            throw SetFailedException(setting, value, actualValue)
        }
        return g.c
    }
}
