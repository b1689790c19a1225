/*
 * Maps a MessageBase stream to TextMessage by casting each element.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Function

/**
 * Converts MessageBase to TextMessage.
 */
internal object TextMessageCast: Function<MessageBase, TextMessage> {
    override fun apply(t: MessageBase): TextMessage {
        // Any other subtype throws ClassCastException; TextMessageFilter admits only castable
        // instances.
        return t as TextMessage
    }
}
