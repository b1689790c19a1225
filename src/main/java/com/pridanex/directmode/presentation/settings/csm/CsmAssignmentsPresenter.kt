/*
 * Loads the stored CSM assignment list into `assignments` and shows its first slots, 10 for
 * WAW3100 and 16 otherwise. Whether it uses the normal or the channel/code store depends on the
 * groups mode. An edit works in a fixed order: a caller sets `currentTarget` (an assignment plus
 * its slot index), then calls `assignTargetToGroupAndUpdate` or `clearTargetAssignmentAndUpdate`.
 * That method changes the slot, drops the target, saves the whole list and reloads it, so the view
 * always shows what the repository returns.
 */
package com.pridanex.directmode.presentation.settings.csm

import app.common.AppUtils.logInfo
import app.collections.diff.ChatRepository
import chat.assignment.DmCsmAssignment
import app.groups.Group2
import app.groups.GroupType
import app.prefs.Preferences
import app.prefs.groupsMode
import app.csm.api.CodeSetType
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter

private const val TAG = "CsmAssignmentsPresenter"

class CsmAssignmentsPresenter(
    private val preferences: Preferences,
    private val repository: ChatRepository
) : DMActivityPresenter<CsmAssignmentsView>() {
    /**
     * Read from preferences on every access, so `loadData` and `updateAssignments` each pick the
     * store for the mode current at that moment.
     */
    val inCCMode get() = (preferences.groupsMode == GroupType.CHANNELS_AND_CODES)

    /**
     * Holds every loaded slot, which may be more than are shown; its indices are the positions
     * that `TargetAssignment.position` refers to.
     */
    val assignments = mutableListOf<DmCsmAssignment>()
    var currentTarget: TargetAssignment? = null

    override fun onStart() {
        loadData()
    }

    fun assignTargetToGroupAndUpdate(group: Group2) {
        // A group may fill only one slot. If slot 5 already holds the group that is being put in
        // slot 3, slot 5 loses its group first.
        val existing = assignments.find { it.group?.groupId == group.groupId }
        if (existing != null) {
            logInfo(TAG, "removing existing assignment for $group")
            existing.group = null
        }

        currentTarget?.let { target ->
            logInfo(TAG, "assigning $group @ ${target.position}")
            // Changes the target's own assignment object in place. It clears the contact so the
            // slot holds only the group.
            assignments[target.position] = target.assignment.apply {
                this.contact = null
                this.group = group
            }
        }

        // The target is reset and the list saved and reloaded even when no target was set.
        currentTarget = null
        updateAssignments()
    }

    fun clearTargetAssignmentAndUpdate() {
        currentTarget?.let { target ->
            logInfo(TAG, "clearing assignment @ ${target.position}")
            // Clearing puts a new empty assignment in the slot instead of blanking the old
            // object's fields.
            assignments[target.position] = DmCsmAssignment()
        }

        currentTarget = null
        updateAssignments()
    }

    fun loadData() {
        logInfo(TAG, "loading data...")
        val loaded = if (!inCCMode) {
            logInfo(TAG, "using normal assignments")
            repository.getNormalCsmAssignments()
        } else {
            logInfo(TAG, "using channel/code assignments")
            repository.getChannelCodeAssignments()
        }
        // Refills the same list object, so positions held in a `TargetAssignment` still index this
        // list.
        assignments.clear()
        assignments.addAll(loaded)

        // The model is stored by enum name. A missing or unmatched value falls back to
        // STONE_MTN_PHOENIX, so the value "WAW3100" shows 10 slots and any other value shows 16.
        val csmModel = preferences.getString("prefs_key_csm_model")
            .let { value ->
                CodeSetType.values().firstOrNull { it.name == value }
            } ?: CodeSetType.STONE_MTN_PHOENIX

        // channel count of the configured CSM model
        val numItemsToShow = when (csmModel) {
            CodeSetType.WAW3100 -> 10
            CodeSetType.STONE_MTN_PHOENIX -> 16
        }

        // `subList` hands the view a window onto `assignments`, not a separate copy.
        val assignmentsToShow = assignments.subList(0, numItemsToShow)
        logInfo(TAG, "setting assignments list w/ ${assignmentsToShow.size} items")
        view?.setAssignmentsList(assignmentsToShow)
    }

    fun updateAssignments() {
        if (!inCCMode) {
            logInfo(TAG, "updating normal assignments")
            // `toList()` passes a snapshot, so the repository does not keep the live list.
            repository.saveNormalCsmAssignments(assignments.toList())
        } else {
            logInfo(TAG, "updating channel/code assignments")
            repository.saveChannelCodeAssignments(assignments.toList())
        }
        // Reloading after the save makes the view show the stored result rather than the in-memory
        // edits.
        loadData()
    }
}
