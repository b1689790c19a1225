/*
 * Predicate that keeps only BTVoiceMessage elements of a MessageBase stream.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Predicate

/**
 * Filters non-voice messages from a flux.
 */
internal object BTVoiceMessageFilter: Predicate<MessageBase>
{
    override fun test(t: MessageBase) : Boolean
    {
        // Subclasses of BTVoiceMessage also pass.
        return t is BTVoiceMessage
    }
}
