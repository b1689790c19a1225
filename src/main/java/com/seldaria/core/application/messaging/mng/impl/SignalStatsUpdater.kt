package com.seldaria.core.application.messaging.mng.impl

import kotlin.jvm.internal.Ref

/**
 * Updates the current voice message w/ signal stats.
 */
internal class SignalStatsUpdater
    (

    private val message: Ref.ObjectRef<BTVoiceMessage>

) : (IntArray) -> Unit
{
    // Expects at least two entries: index 0 is rssi, index 1 is snr.
    override fun invoke(stats:IntArray)
    {
        // Writes to whatever message the ref holds at call time.
        message.element.rssi = stats[0]
        message.element.snr = stats[1]
    }
}
