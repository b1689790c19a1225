/*
 * Holds the contact the details sheet shows. On start, it pushes the contact's name to the
 * attached view as the title.
 */
package com.pridanex.directmode.presentation.contacts.detail

import app.collections.diff.ChatRepository
import n.a.a.i.c.contact.Contact2
import app.common.AppUtils.logDebug
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter

class ContactDetailsPresenter(@JvmField val repository: ChatRepository) : DMFragmentPresenter<ContactDetailsView>() {
    /**
     * Must be assigned before onStart, or reading it throws. ContactDetailsBottomSheet assigns it
     * in onCreateDialog.
     */
    lateinit var contact: Contact2

    override fun onStart() {
        // With no attached view, onStart does nothing.
        this.view?.also { view ->
            contact.name.also { name ->
                logDebug("ContactDetailsPresenter", "setting title to '$name'")
                view.setTitle(name)
            }
        }
    }
}
