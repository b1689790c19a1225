/*
 * Maps location priority to a display label, showing LOW_POWER as "Battery Saver"; the when has no
 * else, so new values must be added here.
 */
package com.pridanex.directmode.presentation.settings

import app.location.LocationPriority as DMLocationAccuracyMode

class LocationAccuracyLabel : (DMLocationAccuracyMode) -> String {
    override fun invoke(accuracy: DMLocationAccuracyMode): String = when (accuracy) {
            DMLocationAccuracyMode.HIGH_ACCURACY -> "High Accuracy"
            DMLocationAccuracyMode.LOW_POWER -> "Battery Saver"
    }
}
