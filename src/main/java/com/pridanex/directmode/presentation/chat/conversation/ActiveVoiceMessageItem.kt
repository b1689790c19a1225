/*
 * Marks a voice message as its own MessageItem subtype, adding no fields.
 */
package com.pridanex.directmode.presentation.chat.conversation

import app.messages.Message2

class ActiveVoiceMessageItem(dmMessage: Message2, isSentMessage: Boolean, senderName: String) :
    MessageItem(dmMessage, isSentMessage, senderName)
