package com.seldaria.core.application.messaging.mng.impl

import e0.b.v.g

/**
 * Casts a signal stats result to IntArray.
 */
internal object SignalStatsCast: g<Any,IntArray>
{
    /**
     * Throws ClassCastException if the result is not an IntArray.
     */
    override fun apply(t: Any): IntArray
    {
        return t as IntArray
    }
}
