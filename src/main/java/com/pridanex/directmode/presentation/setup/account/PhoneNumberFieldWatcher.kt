/*
 * Clears the phone number field's error each time its text changes, so a message set through
 * setPhoneNumberError disappears once the user edits; the layout is looked up through the activity
 * on every change.
 */
package com.pridanex.directmode.presentation.setup.account

import android.text.Editable
import android.text.TextWatcher
import com.pridanex.directmode.R.id as ViewIds
import com.google.android.material.textfield.TextInputLayout

class PhoneNumberFieldWatcher(val activity: AccountSetupActivity) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        val layout: TextInputLayout = activity.findViewById(ViewIds.phoneNumberLayout)
        layout.error = null

    }

}
