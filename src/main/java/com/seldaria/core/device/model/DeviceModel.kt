/*
 * Defines string constants naming the device models MK1, MK2 and BSOM.
 */
package com.seldaria.core.device.model

/**
 * Seldaria device model
 */
object DeviceModel {
    const val MK1 = "MK1"
    const val MK2 = "MK2"
    const val BSOM = "BSOM"
}
