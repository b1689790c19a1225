/*
 * Maps a MessageBase stream to GroupInviteMessage by casting each element.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import io.reactivex.functions.Function

/**
 * Converts MessageBase to GroupInviteMessage.
 */
internal object GroupInviteCast: Function<MessageBase, GroupInviteMessage> {
    override fun apply(t: MessageBase): GroupInviteMessage {
        // Any other subtype throws ClassCastException; GroupInviteFilter admits only castable
        // instances.
        return t as GroupInviteMessage
    }
}
