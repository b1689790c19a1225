/*
 * Maps a MessageBase stream to LocationRequestMessage by casting each element.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Function

/**
 * Converts MessageBase to LocationRequestMessage.
 */
internal object LocationRequestCast: Function<MessageBase, LocationRequestMessage> {
    override fun apply(t: MessageBase): LocationRequestMessage {
        // Any other subtype throws ClassCastException; LocationRequestFilter admits only castable
        // instances.
        return t as LocationRequestMessage
    }
}
