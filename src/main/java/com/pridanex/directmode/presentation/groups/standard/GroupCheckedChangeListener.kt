/*
 * Reports each checked change of a group row's checkbox to a callback. The adapter's callback
 * stores the new state in its checkedStates map, so the map follows the box.
 */
package com.pridanex.directmode.presentation.groups.standard

import android.widget.CompoundButton

import app.groups.Group2 as Group

class GroupCheckedChangeListener (private val group: Group, showCheck:Boolean,
                                  private val checkedChangedListener: (Group,Boolean)-> Unit,
                                  check :Boolean,
                                  clickListener: (Group)-> Unit,
                                  longClickListener: (Group)-> Unit
                                  ) :CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            checkedChangedListener.invoke(group, isChecked)
    }
}
