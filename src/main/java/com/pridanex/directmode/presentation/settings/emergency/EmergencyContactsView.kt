/*
 * Screen side of the emergency contacts: the presenter pushes the five slot entries here and asks
 * it to show a slot's actions.
 */
package com.pridanex.directmode.presentation.settings.emergency

import n.a.a.i.c.contact.Contact2 as DMContact
import com.pridanex.directmode.presentation.common.DMView

interface EmergencyContactsView : DMView {
    fun updateContactList(contacts: List<DMContact>)
    fun presentContactSearchAlert()
    fun presentActionsAlert(title: String, message: String?, action1: String?, action2: String?)
}
