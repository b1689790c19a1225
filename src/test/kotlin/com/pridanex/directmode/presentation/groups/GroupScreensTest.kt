package com.pridanex.directmode.presentation.groups

import android.app.Activity
import android.os.Looper
import android.widget.Button
import app.contacts.sync.RealmDMDataRepository
import app.group.parcel.ParcelableItemGroup
import com.google.android.material.textfield.TextInputLayout
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.groups.standard.create.CreateGroupActivity
import com.pridanex.directmode.presentation.groups.standard.info.GroupInfoActivity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.groups.Group2
import n.a.a.i.c.contact.Contact2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
}
