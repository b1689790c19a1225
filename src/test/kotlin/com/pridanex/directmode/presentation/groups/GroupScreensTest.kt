package com.pridanex.directmode.presentation.groups

import android.app.Activity
import android.os.Looper
import android.widget.Button
import app.contacts.sync.RealmDMDataRepository
import app.group.parcel.ParcelableItemGroup
import app.preferences.android.AndroidDMPreferences
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.groups.standard.create.CreateGroupActivity
import com.pridanex.directmode.presentation.groups.standard.info.GroupInfoActivity
import com.pridanex.directmode.presentation.main.MainActivity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.groups.Group2
import io.realm.Realm
import n.a.a.i.c.contact.Contact2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aGroupMadeInTheFormIsStoredAndHandedBackWithResultCode10() {
        val activity = Robolectric.buildActivity(CreateGroupActivity::class.java).setup().get()
        idle()
        fun field(id: Int) = activity.findViewById<TextInputLayout>(id)!!.editText!!
        val create = activity.findViewById<Button>(R.id.createButton)!!
        assertEquals(false, create.isEnabled)

        field(R.id.nameInputLayout).setText("Night Shift")
        field(R.id.idInputLayout).setText("4242")
        idle()
        assertTrue(create.isEnabled)
        create.performClick()
        idle()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity)
        assertEquals(10, result.resultCode)
        val returned = result.resultIntent.getParcelableExtra<ParcelableItemGroup>(
            "com.pridanex.directmode.presentation.groups.standard.create.EXTRA_CREATED_GROUP")!!
        assertEquals(4242 to "Night Shift", returned.groupId to returned.name)
        val repo = RealmDMDataRepository()
        assertEquals("Night Shift", repo.getGroup(4242)?.name)
        repo.dispose()
    }

    @Test
    fun cancelFinishesWithoutAGroup() {
        val activity = Robolectric.buildActivity(CreateGroupActivity::class.java).setup().get()
        idle()
        activity.findViewById<Button>(R.id.cancelButton)!!.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun theInfoScreenShowsTheGroupsNameIdAndMembers() {
        val repo = RealmDMDataRepository()
        val members = listOf(Contact2("Alice", "+200"), Contact2("Bob", "+300"))
        repo.addContacts(members)
        repo.saveGroups(listOf(Group2(-2, "Day Shift", members)))
        val intent = Intent().putExtra("com.pridanex.directmode.presentation.groups.info.EXTRA_GROUP_ID", -2)
        val activity = Robolectric.buildActivity(GroupInfoActivity::class.java, intent).setup().get()
        idle()
        assertEquals("Day Shift", activity.findViewById<TextView>(R.id.name)!!.text.toString())
        assertEquals("4294967294", activity.findViewById<TextView>(R.id.gid)!!.text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        assertEquals(2, list.adapter!!.itemCount)
        repo.dispose()
    }

    @Test
    fun aRowCheckedThenScrolledAwayIsNotDeletedInTheNextEditMode() {
        AndroidDMPreferences(RuntimeEnvironment.getApplication()).putString("prefs_key_groups_mode", "STANDARD")
        Realm.deleteRealm(Realm.getDefaultInstance().configuration)
        val repo = RealmDMDataRepository()
        val names = (10..39).map { "Crew $it" }
        repo.saveGroups(names.mapIndexed { i, name -> Group2(i + 1, name) })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val list = activity.requireViewById<RecyclerView>(R.id.recyclerView)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

        shadowOf(activity).clickMenuItem(R.id.action_select_groups)
        idle()
        row(0).performClick()
        list.scrollToPosition(names.lastIndex)
        idle()
        activity.onBackPressed()
        idle()

        // the first row was checked in the last edit mode, not in this one
        shadowOf(activity).clickMenuItem(R.id.action_select_groups)
        idle()
        row(names.lastIndex).performClick()
        shadowOf(activity).clickMenuItem(R.id.action_delete_selected)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(names.dropLast(1), repo.getGroups().map { it.name })
        repo.dispose()
    }
}
