/*
 * Maps a MessageBase stream to GeoMessage by casting each element.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Function

/**
 * Converts MessageBase to GeoMessage.
 */
internal object GeoMessageCast: Function<MessageBase, GeoMessage> {
    override fun apply(t: MessageBase): GeoMessage {
        // Any other subtype throws ClassCastException; GeoMessageFilter admits only castable
        // instances.
        return t as GeoMessage
    }
}
