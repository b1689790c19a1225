/*
 * Shows Contact2 rows in a RecyclerView, each with name, msisdn, a cloud icon when synced, and an
 * optional checkbox. setList replaces the backing list and redraws every row. Check state lives in
 * a map keyed by contact rather than position, so it outlives setList for contacts that stay equal
 * as map keys. Toggling showCheckboxes redraws every row. Each checkbox change updates the map and
 * reports the full checked list through checkedContactsCallback.
 */
package com.pridanex.directmode.presentation.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R.id as ViewIds
import n.a.a.i.c.contact.Contact2
import com.pridanex.directmode.R
import kotlin.properties.Delegates

class ContactsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val contacts: MutableList<Contact2> = mutableListOf()
    /**
     * Entries are only ever set, never removed, so an unchecked contact stays in the map with
     * false.
     */
    private val checkStates = mutableMapOf<Contact2, Boolean>()
    val checkedContacts: List<Contact2>
        get() = checkStates.filterValues { it }.map { it.key }
    /**
     * Any assignment, even of the same value, triggers a full rebind.
     */
    var showCheckboxes by Delegates.observable(false) { _, _, _ ->
        notifyDataSetChanged()
    }
    @JvmField var contactClickedCallback: (Contact2) -> Unit = {}
    @JvmField var contactLongClickCallback: (Contact2) -> Unit = {}
    var checkedContactsCallback: (List<Contact2>) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rv_dmcontact, parent, false)
        return DMContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val contact = contacts[position]
        // Snapshot taken at bind time; the click handlers below use it, which stays correct only
        // because a showCheckboxes change rebinds every row.
        val showCheckbox = showCheckboxes
        val isChecked = checkStates[contacts[position]] ?: false
        val checkedChangedCallback: (c: Contact2, checked: Boolean) -> Unit = { c, checked ->
            checkStates[c] = checked
            checkedContactsCallback(checkedContacts)
        }
        // Read the current callbacks at invocation time
        val itemClickCallback: (Contact2) -> Unit = { contactClickedCallback(it) }
        val itemLongClickCallback: (Contact2) -> Unit = { contactLongClickCallback(it) }

        holder.itemView.findViewById<TextView>(ViewIds.nameText).text = contact.name
        holder.itemView.findViewById<TextView>(ViewIds.detailsText).text =
            contact.msisdn
        holder.itemView.findViewById<ImageView>(ViewIds.cloudIcon).visibility =
            if (contact.isSynced) View.VISIBLE else View.GONE

        holder.itemView.findViewById<CheckBox>(ViewIds.checkBox)
            .apply {
                visibility = if (showCheckbox) View.VISIBLE else View.GONE
                // The listener is replaced before isChecked is assigned. If the assignment changes
                // a recycled box's value, it fires with this contact, updates the map and calls
                // checkedContactsCallback during bind.
                setOnCheckedChangeListener { _, isChecked ->
                    checkedChangedCallback(contact, isChecked)
                }
                // When hidden, the box shows unchecked whatever the map holds; if that flips a
                // checked recycled box, the listener stores false for this contact.
                this.isChecked = showCheckbox && isChecked
            }
        holder.itemView.setOnClickListener {
            // In checkbox mode a tap toggles the box through its listener before the click
            // callback runs.
            if (showCheckbox) {
                val checkBox = holder.itemView.findViewById<CheckBox>(ViewIds.checkBox)
                checkBox.isChecked = !checkBox.isChecked
            }
            itemClickCallback(contact)
        }
        holder.itemView.setOnLongClickListener {
            // A long press checks the box even when it is hidden, so the contact enters
            // checkedContacts; it never unchecks.
            if (!holder.itemView.findViewById<CheckBox>(ViewIds.checkBox).isChecked) {
                holder.itemView.findViewById<CheckBox>(ViewIds.checkBox)
                    .isChecked = true
            }
            itemLongClickCallback(contact)
            // Returning false reports the long click as not consumed.
            false
        }
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            holder.itemView.findViewById<TextView>(ViewIds.nameText).isSelected = hasFocus
        }
    }

    /**
     * Copies the elements, so later changes to the caller's collection do not reach the adapter;
     * check states are kept.
     */
    fun setList(contacts: Collection<Contact2>) {
        this.contacts.clear()
        this.contacts.addAll(contacts)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = contacts.size

}
