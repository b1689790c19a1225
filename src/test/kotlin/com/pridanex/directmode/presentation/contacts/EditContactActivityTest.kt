package com.pridanex.directmode.presentation.contacts

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import app.contact.model.ParcelableContact
import app.contacts.sync.RealmDMDataRepository
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.contacts.edit.EditContactActivity
import n.a.a.i.c.contact.Contact2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditContactActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aContactTypedInIsSavedAndAnEditReplacesIt() {
        val activity = Robolectric.buildActivity(EditContactActivity::class.java).setup().get()
        idle()
        assertEquals("Create New Contact", activity.supportActionBar!!.title)
        val number = activity.findViewById<EditText>(R.id.numberField)!!
        activity.findViewById<EditText>(R.id.nameField)!!.setText("Erin")
        number.setText("12ab")
        activity.findViewById<Button>(R.id.saveButton)!!.performClick()
        idle()
        assertEquals("Please enter a valid phone number.", number.error)
        assertFalse(activity.isFinishing)

        number.setText("+15550001")
        idle()
        activity.findViewById<Button>(R.id.saveButton)!!.performClick()
        idle()
        assertTrue(activity.isFinishing)
        val repo = RealmDMDataRepository()
        val erin = repo.getContact("+15550001".hashCode())!!
        assertEquals("Erin", erin.name)

        val intent = Intent().putExtra("com.pridanex.directmode.presentation.contacts.edit.contact", ParcelableContact(erin))
        val edit = Robolectric.buildActivity(EditContactActivity::class.java, intent).setup().get()
        idle()
        val name = edit.findViewById<EditText>(R.id.nameField)!!
        assertEquals("Edit Contact" to "Erin", edit.supportActionBar!!.title to name.text.toString())
        name.setText("Erin B")
        edit.findViewById<Button>(R.id.saveButton)!!.performClick()
        idle()
        assertEquals(listOf("Erin B"), repo.getContacts(true).filter { it.msisdn == "+15550001" }.map { it.name })
        repo.dispose()
    }
}
