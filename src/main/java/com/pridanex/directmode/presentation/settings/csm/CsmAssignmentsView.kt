/*
 * The callbacks the CSM assignments presenter uses to drive its screen. `setAssignmentsList` fills
 * the rows, and each `present` method opens a dialog for one row, identified by its assignment and
 * list position.
 */
package com.pridanex.directmode.presentation.settings.csm

import chat.assignment.DmCsmAssignment
import com.pridanex.directmode.presentation.common.DMView

interface CsmAssignmentsView: DMView {
    fun presentActionsAlert(
        target: DmCsmAssignment,
        position: Int,
        insertText: String?,
        action1: String?,
        action2: String?
    )

    fun setAssignmentsList(assignments: List<DmCsmAssignment>)

    fun presentContactSearchAlert(target: DmCsmAssignment, position: Int)
    fun presentGroupSearchAlert(target: DmCsmAssignment, position: Int)
    fun presentChannelCodeSelectionAlert(target: DmCsmAssignment, position: Int)
}
