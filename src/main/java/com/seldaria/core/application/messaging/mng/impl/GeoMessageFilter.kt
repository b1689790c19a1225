/*
 * Predicate that keeps only GeoMessage elements of a MessageBase stream.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Predicate

/**
 * Filters non-Geo messages from a flux.
 */
internal object GeoMessageFilter: Predicate<MessageBase>
{
    override fun test(t: MessageBase) : Boolean
    {
        // Subclasses of GeoMessage also pass.
        return t is GeoMessage
    }
}
