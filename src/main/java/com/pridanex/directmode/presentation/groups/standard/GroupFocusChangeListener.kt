/*
 * Copies a row's focus onto the selected state of its name text, so a focused row shows its name
 * as selected.
 */
package com.pridanex.directmode.presentation.groups.standard

import android.view.View
import android.widget.TextView

import com.pridanex.directmode.R.id as ViewIds

class GroupFocusChangeListener (private val thisWith:View):View.OnFocusChangeListener{
    override fun onFocusChange(v: View?, hasFocus: Boolean) {

        thisWith.findViewById<TextView>(ViewIds.nameText).isSelected = hasFocus
    }
}
