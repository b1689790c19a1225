/*
 * Error callback for the contact summary stream; it logs the error, and after that the stream
 * delivers no more summaries.
 */
package com.pridanex.directmode.presentation.chat

import app.common.AppUtils.logError

internal object ContactChatErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        logError("ChatListPresenter", error, "error observing contact message history summaries")
    }
}
