package com.pridanex.directmode.presentation.chat

import app.dm.core.domain.data.contact.Contact
import app.dm.core.domain.data.group.Group
import com.pridanex.directmode.presentation.common.DMView

/**
 * The presenter toggles isEditing, and updateChatList receives the already filtered and sorted
 * list.
 */
interface ChatListView : DMView {
    fun setHideNewMessageButton(hide: Boolean)
    
    fun presentNewMessageAlert()
    
    var isEditing: Boolean
    
    fun updateChatList(chats: List<Chat>)
    
    fun presentMessageDeletionConfirmationAlert()
    
    fun presentConversationForContact(contact: Contact)
    
    fun presentConversationForGroup(group: Group)
}
