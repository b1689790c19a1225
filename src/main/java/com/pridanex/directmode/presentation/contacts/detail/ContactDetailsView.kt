/*
 * Lists the actions the contact details presenter can ask its view for: open the edit, chat or map
 * screen for a contact, or set the title.
 */
package com.pridanex.directmode.presentation.contacts.detail

import n.a.a.i.c.contact.Contact2
import com.pridanex.directmode.presentation.common.DMView

interface ContactDetailsView : DMView {
    fun presentContactEditView(contact: Contact2)
    fun presentConversationView(contact: Contact2)
    fun presentMapView(contact: Contact2)
    fun setTitle(title: String)
}
