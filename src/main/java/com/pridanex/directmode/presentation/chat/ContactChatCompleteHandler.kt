/*
 * Completion callback for the contact summary stream; it only logs a warning.
 */
package com.pridanex.directmode.presentation.chat

import app.common.AppUtils.logWarning

internal object ContactChatCompleteHandler : () -> Unit {
    override fun invoke() {
        logWarning("ChatListPresenter", "contact message histories completed?")
    }
}
