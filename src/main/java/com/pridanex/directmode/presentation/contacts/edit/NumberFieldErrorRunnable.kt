/*
 * Sets the error on the edit screen's number field, or clears it when the value is null. Run it on
 * the UI thread.
 */
package com.pridanex.directmode.presentation.contacts.edit

import com.google.android.material.textfield.TextInputEditText
import com.pridanex.directmode.R

class NumberFieldErrorRunnable(val activity: EditContactActivity, val value: String?) : Runnable {
    override fun run() { activity.findViewById<TextInputEditText>(R.id.numberField).setError(value) }
}
