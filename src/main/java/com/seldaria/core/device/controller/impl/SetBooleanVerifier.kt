package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.SetFailedException
import com.seldaria.core.device.model.Setting
import e0.b.f
import e0.b.v.g

/**
 * Completes when the value reported by the device equals the expected one,
 * otherwise throws a SetFailedException for the setting.
 */
class SetBooleanVerifier(private val value: Boolean, private val setting: Setting) :
    g<Boolean, f> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun apply(actual: Boolean): f {
        // A mismatch throws from inside apply instead of returning a failed source, and the
        // exception keeps both the expected and the reported value.
        return if (value == actual) e0.b.w.e.a.g.c else throw SetFailedException(
            setting,
            value,
            actual
        )
    }
}
