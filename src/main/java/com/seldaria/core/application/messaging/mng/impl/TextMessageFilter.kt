/*
 * Predicate that keeps only TextMessage elements of a MessageBase stream.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Predicate

/**
 * Filters non-text messages from a flux.
 */
internal object TextMessageFilter: Predicate<MessageBase>
{
    override fun test(t: MessageBase) : Boolean
    {
        // Subclasses of TextMessage also pass.
        return t is TextMessage
    }
}
