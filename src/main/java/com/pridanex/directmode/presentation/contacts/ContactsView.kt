/*
 * Screen contract driven by ContactsPresenter: sheets and alerts to present, a contact list that
 * is either replaced or patched by index arrays, and an isEditing flag the presenter both reads
 * and writes.
 */
package com.pridanex.directmode.presentation.contacts

import n.a.a.i.c.contact.Contact2 as DMContact
import com.pridanex.directmode.presentation.common.DMView

interface ContactsView : DMView {
    fun presentContactDetailsSheet(task: DMContact)
    /**
     * ContactsPresenter passes null when adding a new contact.
     */
    fun presentEditContactView(task: DMContact?)
    fun presentDeletionConfirmationAlert()
    fun setInitialContactList(contacts: List<DMContact>)
    fun updateContactList(
        collection: List<DMContact>,
        deletions: IntArray,
        insertions: IntArray,
        changes: IntArray
    )

    var isEditing: Boolean
    var actionButtonHidden: Boolean
}
