/*
 * Lists CSM channel assignments in a RecyclerView, with one row per entry in the assignments list.
 * Each row shows its one-based channel number and the contact or group name. Tapping a row passes
 * the assignment and its position to onItemClickListener.
 */
package com.pridanex.directmode.presentation.settings.csm

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R
import chat.assignment.DmCsmAssignment
import com.pridanex.directmode.R.id as ViewIds

class CsmAssignmentAdapter : RecyclerView.Adapter<CsmAssignmentVH>() {

	var onItemClickListener: ((DmCsmAssignment, Int) -> (Unit)) = { _, _ -> }

	/**
	 * getItemCount reads this list directly, so callers must notify the adapter after changing it.
	 */
	val assignments = mutableListOf<DmCsmAssignment>()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CsmAssignmentVH =
	CsmAssignmentVH(LayoutInflater.from(parent.context).inflate(R.layout.rv_csm_assignment, parent, false))

	override fun getItemCount(): Int = assignments.size

	override fun onBindViewHolder(holder: CsmAssignmentVH, position: Int) {
		val assignment = assignments[position]
		// Captured at bind time, so a replaced listener reaches only rows bound after the change.
		val listener = onItemClickListener

		holder.itemView.findViewById<TextView>(ViewIds.channelText).text = "${position + 1}"

		assignment.contact.also { contact ->
			// Prefer the contact's name, then the group's
			val name = contact?.name ?: assignment.group?.name ?: "Empty"

			holder.itemView.findViewById<TextView>(ViewIds.assignmentNameText).apply {
				text = name

				// Rows are recycled, so both branches set the style; the normal one is rebuilt
				// from the current typeface to drop bold left by an earlier bind.
				if (name == "Empty") {
					setTypeface(Typeface.create(typeface, Typeface.NORMAL), Typeface.NORMAL)
				} else {
					setTypeface(typeface, Typeface.BOLD)
				}
			}
		}

		holder.itemView.setOnClickListener { listener.invoke(assignment, position) }
	}
}
