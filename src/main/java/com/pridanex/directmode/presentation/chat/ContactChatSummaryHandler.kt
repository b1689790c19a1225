/*
 * Turns each contact message history summary into a presenter update. An empty last message
 * removes that contact's chat. Any other message builds a Chat from the contact's name, the
 * message preview, the date and the unread count, and stores it under the contact's id.
 */
package com.pridanex.directmode.presentation.chat

import app.messages.ContactMessageHistorySummary

internal class ContactChatSummaryHandler(private val presenter: ChatListPresenter) : (ContactMessageHistorySummary) -> Unit {
    override fun invoke(summary: ContactMessageHistorySummary) {
        val contact = summary.contact
        val message = summary.lastMessage
        
        if (message.isEmpty()) {
            // message summary is empty. remove any existing chat
            this.presenter.removeChat(contact.id)
        } else {
            val chat = Chat().apply {
                title = contact.name
                messageSummary = presenter.getMessageSummary(message, contact)
                date = message.date
                unreadCount = summary.unreadCount
            }
            
            // The list is refreshed only when the chat is new or differs from the stored one.
            if (this.presenter.addOrUpdateChat(chat, contact.id)) {
                this.presenter.updateChatList()
            }
        }
    }
}
