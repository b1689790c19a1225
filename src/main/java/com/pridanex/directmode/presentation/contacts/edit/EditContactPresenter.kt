/*
 * Drives the create or edit contact screen. onCreate starts the service controller, then either
 * fills the view from an existing contact or sets a create title. Cancel compares the current
 * fields with the stored contact, or with empty fields for a new one, to choose between closing
 * and asking about unsaved changes. Save checks the name, then the number, and shows only the
 * first failure. If both pass, it writes the contact to the repository and closes. contactToEdit
 * must be set before onCreate.
 */
package com.pridanex.directmode.presentation.contacts.edit

import app.collections.diff.ChatRepository
import n.a.a.i.c.contact.Contact2
import cloud.update.CloudStateSource
import app.common.AppUtils.logDebug
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import common.ext.core.helpers.ChoiceUtils

class EditContactPresenter(
        private val repository: ChatRepository,
        private val serviceController: CloudStateSource
) : DMActivityPresenter<EditContactView>() {
    /**
     * Null means a new contact is being created. The activity sets it from the intent before
     * onCreate.
     */
    var contactToEdit: Contact2? = null

    fun onCancelClick() {
        contactToEdit.also { contactToEdit ->
            when (contactToEdit) {
                null -> {
                    view?.also { view ->
                        when {
                            // For a new contact, the screen closes only if both fields are empty.
                            // A name "A" with no number shows the alert.
                            view.nameFieldText.isEmpty() && view.numberFieldText.isEmpty() -> {
                                logDebug("EditContactPresenter", "no name or number entered, dismissing")
                                view.dismiss(changesSaved = false)
                            }

                            else -> {
                                logDebug("EditContactPresenter", "name/number field is not empty, confirming cancel")
                                view.presentUnsavedChangesAlert()
                            }
                        }
                    }
                }

                else -> view?.also { view ->
                    when {
                        // For an existing contact, only a difference from the stored name or
                        // msisdn counts as a change.
                        view.nameFieldText == contactToEdit.name && view.numberFieldText == contactToEdit.msisdn -> {
                            // For example, a stored name "Ann" and a field reading "Ann " count as
                            // changed, because the comparison is exact.
                            logDebug("EditContactPresenter", "name/number unchanged, dismissing")
                            view.dismiss(changesSaved = false)
                        }

                        else -> {
                            logDebug("EditContactPresenter", "name/number changed, confirming cancel")
                            view.presentUnsavedChangesAlert()
                        }
                    }
                }
            }
        }
    }

    fun onCreate(view: EditContactView) {
        this.view = view
        // The service controller is started before any view setup, on every onCreate call.
        serviceController.start()
        contactToEdit.also { contactToEdit ->
            when (contactToEdit) {
                null -> {
                    logDebug("EditContactPresenter", "setting up to create new contact")
                    this.view?.setTitle("Create New Contact")
                }

                else -> {
                    logDebug("EditContactPresenter", "setting up to edit $contactToEdit")
                    this.contactToEdit = contactToEdit
                    this.view?.also { view ->
                        view.setTitle("Edit Contact")
                        view.setNameFieldText(contactToEdit.name)
                        view.setNumberFieldText(contactToEdit.msisdn)
                    }
                }
            }
        }
    }

    fun onSaveClick() {
        this.view?.also { view ->
            when {
                // The name is checked first. With an empty name and a bad number, only the name
                // error is shown.
                view.nameFieldText.isEmpty() -> {
                    logDebug("EditContactPresenter", "name field is empty")
                    view.setNameFieldError("Please enter a valid name.")
                }

                // The number must pass ChoiceUtils.isValidPhoneNumber, so an empty number fails
                // here.
                !ChoiceUtils.isValidPhoneNumber(view.numberFieldText) -> {
                    logDebug("EditContactPresenter", "number field contents are invalid: '${view.numberFieldText}'")
                    view.setNumberFieldError("Please enter a valid phone number.")
                }

                else -> {
                    (contactToEdit ?: Contact2()).apply {
                        // An existing contact is changed in place. Otherwise a new Contact2
                        // receives the field values.
                        name = view.nameFieldText
                        msisdn = view.numberFieldText
                        // integerIdOverride is cleared on each save, for new and edited contacts
                        // alike.
                        integerIdOverride = null
                        logDebug("EditContactPresenter", "saving $this")
                        // The contact is saved as a one-item list.
                        repository.addContacts(listOf(this))
                    }
                    // The screen closes only after the save call returns, and only on this valid
                    // path.
                    view.dismiss(changesSaved = true)
                }
            }
        }
    }
}
