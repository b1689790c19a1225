/*
 * Base list item pairing a message with its sender name and whether it was sent.
 */
package com.pridanex.directmode.presentation.chat.conversation

import app.messages.Message2

open class MessageItem(
    val dmMessage: Message2,
    val isSentMessage: Boolean,
    val senderName: String
)
