/*
 * Predicate that keeps only GroupInviteMessage elements of a MessageBase stream.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Predicate

/**
 * Filters non-group-invite messages from a flux.
 */
internal object GroupInviteFilter: Predicate<MessageBase>
{
    override fun test(t: MessageBase) : Boolean
    {
        // Subclasses of GroupInviteMessage also pass.
        return t is GroupInviteMessage
    }
}
