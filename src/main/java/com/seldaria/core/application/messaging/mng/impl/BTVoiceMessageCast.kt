package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import e0.b.v.g

/**
 * Converts MessageBase to BTVoiceMessage.
 */
internal object BTVoiceMessageCast: g<MessageBase, BTVoiceMessage> {
    /**
     * Safe only after BTVoiceMessageFilter; any other type throws ClassCastException.
     */
    override fun apply(t: MessageBase): BTVoiceMessage {
        return t as BTVoiceMessage
    }
}
