package com.pridanex.directmode.presentation.setup.account

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import app.contacts.sync.RealmDMDataRepository
import app.preferences.android.AndroidDMPreferences
import app.prefs.accountSetupComplete
import com.google.android.material.textfield.TextInputLayout
import com.pridanex.directmode.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountSetupActivityTest {

    @Test
    fun createChecksTheFieldsThenSavesAccountAndOwnContact() {
        val activity = Robolectric.buildActivity(AccountSetupActivity::class.java).setup().get()
        val name = activity.requireViewById<EditText>(R.id.nameField)
        val number = activity.requireViewById<EditText>(R.id.phoneNumberField)
        val nameLayout = activity.requireViewById<TextInputLayout>(R.id.nameLayout)
        val numberLayout = activity.requireViewById<TextInputLayout>(R.id.phoneNumberLayout)
        val create = activity.requireViewById<Button>(R.id.createButton)

        create.performClick()
        assertEquals("Name cannot be empty.", nameLayout.error)
        name.setText("Ann Lee")
        assertNull(nameLayout.error)

        number.setText("12#34")
        create.performClick()
        assertEquals("Please enter a valid phone number.", numberLayout.error)
        assertFalse(activity.isFinishing)

        number.setText("+15551234567")
        assertNull(numberLayout.error)
        create.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val repository = RealmDMDataRepository()
        assertEquals("Ann Lee", repository.account?.userName)
        assertEquals("+15551234567", repository.account?.phoneNumber)
        assertTrue(repository.getContacts(true).any { it.name == "Ann Lee" && it.msisdn == "+15551234567" })
        assertTrue(AndroidDMPreferences(activity).accountSetupComplete)
        repository.dispose()
    }
}
