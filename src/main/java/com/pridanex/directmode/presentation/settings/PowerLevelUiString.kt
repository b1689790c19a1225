/*
 * Maps each power level to a label, which the presenter shows as the range summary.
 */
package com.pridanex.directmode.presentation.settings

import app.power.UpdatePriority as DMPowerLevel

class PowerLevelUiString : (DMPowerLevel) -> String {
    override fun invoke(powerLevel: DMPowerLevel): String = when(powerLevel) {
        DMPowerLevel.LOW -> "Low"
        DMPowerLevel.MEDIUM -> "Medium"
        DMPowerLevel.HIGH -> "High"
    }
}
