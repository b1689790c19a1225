/*
 * Turns each group message history summary into a presenter update, like the contact handler but
 * storing the chat under the group's id and marking it as a group chat. An empty last message
 * removes the group's chat.
 */
package com.pridanex.directmode.presentation.chat

import n.a.a.i.c.contact.Contact2 as Contact
import app.messages.GroupMessageHistorySummary
import common.ext.core.helpers.ChoiceUtils

internal class GroupChatSummaryHandler(private val presenter: ChatListPresenter) : (GroupMessageHistorySummary) -> Unit {
    override fun invoke(summary: GroupMessageHistorySummary) {
        val message = summary.lastMessage
        val group = summary.group
        
        if (!message.isEmpty()) {
            // try to find a contact from the group if possible.
            var messageSender: Contact? = group.members.find { it.id == message.senderId }
            if (messageSender == null) {
                messageSender = this.presenter.repository.getContact(message.senderId)
            }
            
            if (messageSender == null) {
                messageSender = Contact("Unknown Contact", ChoiceUtils.formatGroupId(message.senderId))
            }
            
            val chat = Chat().also {
                it.title = group.name
                // messageSender is non-null here because the placeholder step assigns it in every
                // other case.
                it.messageSummary = this.presenter.getMessageSummary(message, messageSender!!)
                it.date = message.date
                it.unreadCount = summary.unreadCount
                // The group flag lets clearGroupChats find this chat when the mode or selection
                // changes or the view is destroyed.
                it.isGroup = true
            }
            
            if (this.presenter.addOrUpdateChat(chat, group.groupId)) {
                this.presenter.updateChatList()
            }
        } else {
            // message summary is empty. remove any existing chat
            this.presenter.removeChat(group.groupId)
        }
    }
}
