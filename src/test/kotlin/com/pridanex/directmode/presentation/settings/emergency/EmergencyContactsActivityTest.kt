package com.pridanex.directmode.presentation.settings.emergency

import com.pridanex.directmode.presentation.pick
import com.pridanex.directmode.presentation.clickRow
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contacts.sync.RealmDMDataRepository
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.dialog.ThreeActionDialog
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import n.a.a.i.c.contact.Contact2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmergencyContactsActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the slot, then the action dialog's button; with a name, picks that contact in the search dialog. */
    private fun EmergencyContactsActivity.onSlot(position: Int, button: Int, name: String? = null) {
        requireViewById<RecyclerView>(R.id.contactsRecyclerView).clickRow(position)
        val actions = supportFragmentManager.findFragmentByTag("actions_alert") as ThreeActionDialog
        actions.requireDialog().requireViewById<Button>(button).performClick()
        idle()
        if (name == null) return
        (supportFragmentManager.findFragmentByTag("search_alert") as ContactAndGroupSearchDialog).pick(name)
    }

    /** Stores the contacts Ida and Jon with no alarm slots taken and opens the screen. */
    private fun openWithIdaAndJon(): Pair<RealmDMDataRepository, EmergencyContactsActivity> {
        val repository = RealmDMDataRepository()
        repository.refreshAssignments()
        repository.addContacts(listOf(Contact2("Ida Alarm", "+3201"), Contact2("Jon Alarm", "+3202")))
        val activity = Robolectric.buildActivity(EmergencyContactsActivity::class.java).setup().get()
        idle()
        return repository to activity
    }

    @Test
    fun twoContactsAddedAndOneRemovedLeaveTheOtherOnTheAlarmsList() {
        val (repository, activity) = openWithIdaAndJon()
        activity.onSlot(0, R.id.actionButton1, "Ida")
        activity.onSlot(1, R.id.actionButton1, "Jon")
        assertEquals(listOf("Ida Alarm" to 1, "Jon Alarm" to 2), repository.emergencyContacts.map { it.name to it.emergencyOrder })

        activity.onSlot(0, R.id.actionButton2)
        assertEquals(listOf("Jon Alarm"), repository.emergencyContacts.map { it.name })
        val rows = activity.requireViewById<RecyclerView>(R.id.contactsRecyclerView)
        assertEquals(listOf("Empty", "Jon Alarm", "Empty"), (0..2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.requireViewById<TextView>(R.id.nameText).text.toString() })
        repository.refreshAssignments()
        repository.dispose()
    }

    @Test
    fun aContactMovesToTheSlotItIsPickedForAndPushesOutTheSlotsHolderWhileClearingAnEmptySlotChangesNothing() {
        val (repository, activity) = openWithIdaAndJon()
        assertEquals(5, activity.requireViewById<RecyclerView>(R.id.contactsRecyclerView).adapter!!.itemCount)
        fun stored() = repository.emergencyContacts.map { it.name to it.emergencyOrder }
        activity.onSlot(4, R.id.actionButton1, "Ida")
        activity.onSlot(0, R.id.actionButton1, "Ida")
        activity.onSlot(2, R.id.actionButton2)
        assertEquals(listOf("Ida Alarm" to 1), stored())
        activity.onSlot(0, R.id.actionButton1, "Jon")
        assertEquals(listOf("Jon Alarm" to 1), stored())
        repository.refreshAssignments()
        repository.dispose()
    }
}
