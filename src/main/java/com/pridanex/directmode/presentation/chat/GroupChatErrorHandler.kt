package com.pridanex.directmode.presentation.chat

import app.dm.core.common.util.log.e

/**
 * Only logs the error, and the view is not told.
 */
internal object GroupChatErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        "ChatListPresenter".e(error, "failed to observe group message history summaries")
    }
}
