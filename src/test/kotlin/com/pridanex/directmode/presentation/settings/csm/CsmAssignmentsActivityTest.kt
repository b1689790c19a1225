package com.pridanex.directmode.presentation.settings.csm

import com.pridanex.directmode.presentation.pick
import com.pridanex.directmode.presentation.clickRow
import android.os.Looper
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.contacts.sync.RealmDMDataRepository
import app.groups.Group2
import app.groups.GroupType
import app.preferences.android.AndroidDMPreferences
import chat.assignment.DmCsmAssignment
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.dialog.ThreeActionDialog
import com.pridanex.directmode.presentation.common.dialog.cc.ChannelCodeSelectDialog
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CsmAssignmentsActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun CsmAssignmentsActivity.onSlot(position: Int, button: Int) {
        requireViewById<RecyclerView>(R.id.assignmentsRecyclerView).clickRow(position)
        (supportFragmentManager.findFragmentByTag("actions_alert") as ThreeActionDialog)
            .requireDialog().requireViewById<Button>(button).performClick()
        idle()
    }

    @Test
    fun aGroupAssignedToOneKnobPositionAndAnotherClearedAreStored() {
        AndroidDMPreferences(RuntimeEnvironment.getApplication()).apply { putString("prefs_key_groups_mode", GroupType.STANDARD.name); dispose() }
        val repository = RealmDMDataRepository()
        val divers = Group2(0x2201, "Divers")
        repository.saveGroups(listOf(Group2(0x2202, "Hikers"), divers))
        repository.saveNormalCsmAssignments(List(16) { DmCsmAssignment(null, divers.takeIf { _ -> it == 1 }) })
        val activity = Robolectric.buildActivity(CsmAssignmentsActivity::class.java).setup().get()
        idle()

        activity.onSlot(0, R.id.actionButton2)
        (activity.supportFragmentManager.findFragmentByTag("CAGS_GROUPS_ONLY") as ContactAndGroupSearchDialog).pick("Hikers")
        activity.onSlot(1, R.id.actionButton3)

        assertEquals(listOf("Hikers", null, null), repository.normalCsmAssignments.take(3).map { it.group?.name ?: it.contact?.name })
        repository.dispose()
    }

    @Test
    fun inChannelCodeModeAPickedChannelAndCodeIsItsGroupHeldByOneSlotInItsOwnStoreAndTheMenuClearsAll() {
        val prefs = AndroidDMPreferences(RuntimeEnvironment.getApplication())
        prefs.putString("prefs_key_groups_mode", GroupType.CHANNELS_AND_CODES.name)
        prefs.putString("prefs_key_csm_model", "WAW3100")
        val repository = RealmDMDataRepository()
        val normal = repository.normalCsmAssignments
        val activity = Robolectric.buildActivity(CsmAssignmentsActivity::class.java).setup().get()
        idle()
        assertEquals(10, activity.requireViewById<RecyclerView>(R.id.assignmentsRecyclerView).adapter!!.itemCount)
        // spinner positions: channel 0 none, 1 broadcast (all), n + 1 channel n; code 0 the channel's broadcast
        fun pick(slot: Int, channelCode: Pair<Int, Int>) {
            activity.onSlot(slot, R.id.actionButton1)
            (activity.supportFragmentManager.findFragmentByTag("cc_select_dialog") as ChannelCodeSelectDialog).selectionSubject.onSuccess(channelCode)
            idle()
        }
        fun stored() = repository.channelCodeAssignments.take(4).map { it.group?.name }
        pick(0, 3 to 5)
        pick(1, 1 to 0)
        pick(2, 4 to 0)
        assertEquals(listOf("Channel 2 Code 5", "Broadcast (All)", "Channel 3 Broadcast", null), stored())
        pick(3, 3 to 5)
        activity.onSlot(2, R.id.actionButton2)
        assertEquals(listOf(null, "Broadcast (All)", null, "Channel 2 Code 5"), stored())
        assertEquals(normal, repository.normalCsmAssignments)

        shadowOf(activity).clickMenuItem(R.id.action_clear_assignments)
        assertEquals(List(4) { null }, stored())
        prefs.dispose()
        repository.dispose()
    }
}
