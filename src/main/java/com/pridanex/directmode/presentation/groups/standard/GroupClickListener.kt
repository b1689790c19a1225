/*
 * Handles a tap on a group row. When checkboxes are shown, it toggles the row's checkbox and then
 * passes the group to the click callback.
 */
package com.pridanex.directmode.presentation.groups.standard

import android.view.View
import android.widget.CheckBox

import com.pridanex.directmode.R.id as ViewIds
import app.groups.Group2 as Group

class GroupClickListener (private val thisWith:View,private val group: Group, private val showCheck:Boolean,
                          checkedChangedListener: (Group,Boolean)-> Unit,
                          check :Boolean,
                          private val clickListener: (Group)-> Unit,
                          longClickListener: (Group)-> Unit
                          ):View.OnClickListener{
    override fun onClick(v: View) {

        if(showCheck) {
            thisWith.findViewById<CheckBox>(ViewIds.checkBox).toggle()
        }

        // This runs after the toggle, whose checked-change listener has already updated the stored
        // state, so the callback sees the new value.
        clickListener(group)
    }
}
