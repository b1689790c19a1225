/*
 * Maps a MessageBase stream to BTVoiceMessage by casting each element.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Function

/**
 * Converts MessageBase to BTVoiceMessage.
 */
internal object BTVoiceMessageCast: Function<MessageBase, BTVoiceMessage> {
    override fun apply(t: MessageBase): BTVoiceMessage {
        // Any other subtype throws ClassCastException; BTVoiceMessageFilter admits only castable
        // instances.
        return t as BTVoiceMessage
    }
}
