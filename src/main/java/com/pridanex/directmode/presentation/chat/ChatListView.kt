/*
 * Declares what ChatListPresenter needs from the screen: accepting the filtered, sorted chats,
 * exposing an editing flag, and opening a contact or group conversation.
 */
package com.pridanex.directmode.presentation.chat

import n.a.a.i.c.contact.Contact2 as Contact
import app.groups.Group2 as Group
import com.pridanex.directmode.presentation.common.DMView

interface ChatListView : DMView {
    fun setHideNewMessageButton(hide: Boolean)
    
    fun presentNewMessageAlert()
    
    var isEditing: Boolean
    
    fun updateChatList(chats: List<Chat>)
    
    fun presentMessageDeletionConfirmationAlert()
    
    fun presentConversationForContact(contact: Contact)
    
    fun presentConversationForGroup(group: Group)
}
