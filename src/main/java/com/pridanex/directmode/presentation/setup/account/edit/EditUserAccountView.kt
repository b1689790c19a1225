/*
 * Operations EditUserAccountPresenter uses to read and fill the name field, show its error and the
 * unsaved-changes alert, set the title and close the screen.
 */
package com.pridanex.directmode.presentation.setup.account.edit

import com.pridanex.directmode.presentation.common.DMView

interface EditUserAccountView : DMView {

    fun dismiss(changesSaved: Boolean)

    fun getNameFieldText(): String
    fun presentUnsavedChangesAlert()

    fun setNameFieldError(error: String?)
    fun setNameFieldText(value: String)

    fun setTitle(value: String)

}
