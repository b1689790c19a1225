/*
 * Shows groups in a RecyclerView, one row per entry of items, each with name, formatted id, member
 * count, a synced icon and an optional checkbox. Checked states live in checkedStates rather than
 * in recycled views. Each bind builds fresh listeners that write to that map or call the adapter's
 * callbacks. Callers must notify the adapter after changing items, while assigning showCheckboxes
 * rebinds every row.
 */
package com.pridanex.directmode.presentation.groups.standard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pridanex.directmode.R.id as ViewIds
import app.groups.Group2 as Group

import com.pridanex.directmode.R

import kotlin.properties.Delegates

import common.ext.core.helpers.ChoiceUtils

class GroupsAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every assignment, even of the same value, calls notifyDataSetChanged, so all rows rebind
     * their checkbox visibility.
     */
    var showCheckboxes: Boolean by Delegates.observable(false) { _, _, _ -> notifyDataSetChanged() }
    var clickListener: ((Group) -> Unit) = { }
    var longClickListener: ((Group) -> Unit) = { }
    val items: MutableList<Group> = mutableListOf()
    /**
     * Keyed by Group; a group missing from the map counts as unchecked.
     */
    val checkedStates = mutableMapOf<Group, Boolean>()

    override fun getItemCount(): Int {
return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int ) {

        (holder as GroupViewHolder).apply {
            val item =items[position]
            // The callbacks and the flag are captured at bind time, so a later change reaches a
            // row only after it rebinds.
            val clickListeners =this@GroupsAdapter.clickListener
            val longClickListeners= this@GroupsAdapter.longClickListener
            val showChecks=showCheckboxes
            val  check =checkedStates.getOrDefault(items[position],false)

            val checkedChangedListener: ((Group, Boolean) -> Unit ) = { it, isChecked ->
                checkedStates[it] = isChecked}

            // Bind the data onto the ViewHolder.
            itemView.findViewById<TextView>(ViewIds.nameText).text = item.name
            itemView.findViewById<TextView>(ViewIds.detailsText).text = ChoiceUtils.formatGroupId(item.groupId)
            // group counts
            itemView.findViewById<TextView>(ViewIds.memberCountText).apply {
                val count = item.members.size
                text = context.resources.getQuantityString(R.plurals.group_member_counts, count, count)
            }
            itemView.findViewById<ImageView>(ViewIds.cloudIcon).visibility = if (item.synced) View.VISIBLE
            else View.GONE
            itemView.findViewById<CheckBox>(ViewIds.checkBox).apply {
                visibility = if (showChecks) View.VISIBLE else View.GONE
                // The new listener is attached before isChecked is set, so any state change on a
                // recycled row is recorded for this item, not the row's previous one.
                setOnCheckedChangeListener(GroupCheckedChangeListener(item,showChecks,checkedChangedListener,check,clickListeners, longClickListeners))

                // A hidden box is always unchecked, e.g. showChecks false with a stored true gives
                // false.
                isChecked = showChecks && check
            }
            itemView.setOnClickListener(GroupClickListener(itemView,item,showChecks,checkedChangedListener,check,clickListeners, longClickListeners))

            itemView.setOnLongClickListener(GroupLongClickListener(itemView,item,showChecks,checkedChangedListener,check,clickListeners, longClickListeners))


            itemView.setOnFocusChangeListener(GroupFocusChangeListener(itemView))

        }



    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val inflatedView= LayoutInflater.from(parent.context).inflate(R.layout.rv_dmgroup,parent,false)
        return GroupViewHolder(inflatedView)
    }
}
