package com.pridanex.directmode.frameworks.android.service

import app.collections.diff.ChatRepository
import app.messages.Message2

/**
 * Where the service keeps a message whose state it follows: saved at once, with every property.
 */
class MessageStore(private val repository: ChatRepository) {
    fun save(message: Message2) = repository.saveMessages(listOf(message), false)
}
