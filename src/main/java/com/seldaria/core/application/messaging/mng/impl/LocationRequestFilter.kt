package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import e0.b.v.h

/**
 * Filters non-LocationRequest messages from a flux.
 */
internal object LocationRequestFilter: h<MessageBase>
{
    /**
     * Passes only LocationRequestMessage instances; pair with LocationRequestCast downstream.
     */
    override fun test(t: MessageBase) : Boolean
    {
        return t is LocationRequestMessage
    }
}
