package com.pridanex.directmode.presentation.chat.conversation

import n.a.a.i.c.contact.Contact2
import com.pridanex.directmode.presentation.common.DMView

/**
 * View contract for a conversation screen.
 */
interface ConversationView : DMView {

    // Present map view for given contact
    fun presentMapsViewForContactLocation(contact: Contact2, channelCode: Long)

    // Alert that location services are not enabled
    fun presentEnableLocationServicesAlert()

    // Present location settings
    fun presentLocationSettings()

    // Present alert that the user must join the channel
    fun presentUnJoinedCCGroupAlert(currentChannel: Int, currentCode: Int)

    // Set title
    fun setTitle(title: String)

    // Set sender names enabled
    fun setSenderNamesEnabled (enabled: Boolean)

    // Enable / disable input UI
    var inputsEnabled: Boolean

    // Update message list adapter
    fun updateMessageList(
        items: List<MessageItem>,
        deletions: IntArray,
        insertions: IntArray,
        changes: IntArray
    )

}
