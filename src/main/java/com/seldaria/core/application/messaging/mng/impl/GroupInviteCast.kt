package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import e0.b.v.g

/**
 * Converts MessageBase to GroupInviteMessage.
 */
internal object GroupInviteCast: g<MessageBase, GroupInviteMessage> {
    /**
     * Safe only after GroupInviteFilter; any other type throws ClassCastException.
     */
    override fun apply(t: MessageBase): GroupInviteMessage {
        return t as GroupInviteMessage
    }
}
