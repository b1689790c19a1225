/*
 * Handles a long press on a group row. It checks the row's checkbox if it isn't already checked,
 * never unchecking it, then calls the long-click callback.
 */
package com.pridanex.directmode.presentation.groups.standard

import android.view.View
import android.widget.CheckBox

import com.pridanex.directmode.R.id as ViewIds
import app.groups.Group2 as Group

class GroupLongClickListener (private val thisWith:View,private val group: Group, showCheck:Boolean,
                          checkedChangedListener: (Group,Boolean)-> Unit,
                          check :Boolean,
                          clickListener: (Group)-> Unit,
                          private val longClickListener: (Group)-> Unit
                          ):View.OnLongClickListener{
    override fun onLongClick(v: View?): Boolean {

        // Setting isChecked fires the checked-change listener, so the group is stored as checked
        // even while its box is hidden.
        if(!(thisWith.findViewById<CheckBox>(ViewIds.checkBox).isChecked))
        {
            thisWith.findViewById<CheckBox>(ViewIds.checkBox).isChecked=true
        }


        longClickListener(group)
        // Returning true consumes the press, so no ordinary click follows.
        return true
    }
}
