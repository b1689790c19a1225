package com.pridanex.directmode.frameworks.android.service

import app.collections.diff.ChatRepository
import app.messages.Message2

/**
 * Where the service keeps a message whose state it follows: the stored message (same date) is
 * updated at once, every property included.
 */
class MessageStore(private val repository: ChatRepository) {
    fun save(message: Message2) = repository.saveMessage(message, false)
}
