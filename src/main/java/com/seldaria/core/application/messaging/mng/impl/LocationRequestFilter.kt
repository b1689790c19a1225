/*
 * Predicate that keeps only LocationRequestMessage elements of a MessageBase stream.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Predicate

/**
 * Filters non-LocationRequest messages from a flux.
 */
internal object LocationRequestFilter: Predicate<MessageBase>
{
    override fun test(t: MessageBase) : Boolean
    {
        // Subclasses of LocationRequestMessage also pass.
        return t is LocationRequestMessage
    }
}
