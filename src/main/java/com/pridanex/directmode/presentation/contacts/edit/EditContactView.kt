package com.pridanex.directmode.presentation.contacts.edit

import com.pridanex.directmode.presentation.common.DMView

/** A view for editing a contact. */
interface EditContactView: DMView {
    /** The contact name field's text. */
    val nameFieldText: String

    /** The contact name field's error message. */
    fun setNameFieldError(message: String?)
    /** The contact number field's text. */
    val numberFieldText: String

    /** The contact number field's error message. */
    fun setNumberFieldError(message: String?)

    fun setNameFieldText(text: String)

    fun setNumberFieldText(text: String)

    /** The view title. */
    fun setTitle(title: String)

    /** Present an alert that the user has unsaved changes. */
    fun presentUnsavedChangesAlert()

    /** Dismiss the view, indicating if changes were saved or not. */
    fun dismiss(changesSaved: Boolean)
}
