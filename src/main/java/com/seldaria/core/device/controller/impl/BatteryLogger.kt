/*
 * Exposes batteryLog as a function value of type (BatteryStats) -> Unit, so it can be passed
 * wherever a BatteryStats callback is expected.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.BatteryStats

val BatteryLogger: (BatteryStats) -> Unit = ::batteryLog
