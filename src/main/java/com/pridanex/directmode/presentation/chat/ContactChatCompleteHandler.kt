package com.pridanex.directmode.presentation.chat

import app.dm.core.common.util.log.w

/**
 * Only logs a warning, because completion of this stream is not expected.
 */
internal object ContactChatCompleteHandler : () -> Unit {
    override fun invoke() {
        "ChatListPresenter".w("contact message histories completed?")
    }
}
