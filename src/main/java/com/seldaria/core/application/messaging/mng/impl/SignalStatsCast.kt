package com.seldaria.core.application.messaging.mng.impl

import io.reactivex.functions.Function

/**
 * Casts a signal stats result to IntArray.
 */
internal object SignalStatsCast: Function<Any,IntArray>
{
    /**
     * Throws ClassCastException if the result is not an IntArray.
     */
    override fun apply(t: Any): IntArray
    {
        return t as IntArray
    }
}
