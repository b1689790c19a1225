/*
 * Declares what a group list screen must offer its presenter.
 */
package com.pridanex.directmode.presentation.groups.standard

import app.groups.Group2 as Group
import com.pridanex.directmode.presentation.common.DMView

/**
 * Required interface for group list scenes.
 */
interface GroupsView : DMView {

    /**
     * The presenter reads and writes this flag: while it is true, group taps are ignored and a
     * back press only clears it.
     */
    var isEditing: Boolean

    fun setActionButtonHidden(hidden: Boolean)

    fun updateGroupList(groups: List<Group>)

    fun presentCreateGroupView()

    fun presentDeletionConfirmationAlert()

    fun presentGroupDetailsSheet(group: Group)
}
