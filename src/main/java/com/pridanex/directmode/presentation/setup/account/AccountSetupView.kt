/*
 * Operations the setup screen offers its presenter: reading the name and phone text, setting their
 * errors, confirming setup is required and finishing.
 */
package com.pridanex.directmode.presentation.setup.account

import com.pridanex.directmode.presentation.common.DMView

interface AccountSetupView : DMView {

    fun finish(completed: Boolean)

    fun getNameText(): String?
    fun getPhoneNumberText(): String?

    fun presentSetupRequiredAlert()

    fun setNameError(error: String?)
    fun setPhoneNumberError(error: String?)

}
