package com.pridanex.directmode.presentation.setup.account.edit

import android.widget.Button
import android.widget.EditText
import app.contacts.sync.RealmDMDataRepository
import com.pridanex.directmode.R
import n.a.a.i.c.account.UserAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditUserAccountActivityTest {

    @Test(timeout = 60_000)
    fun theScreenShowsTheNameAndSavesAChangedOne() {
        val repo = RealmDMDataRepository()
        repo.saveAccount(UserAccount("Ann", "+100"))
        val controller = Robolectric.buildActivity(EditUserAccountActivity::class.java).create().start().postCreate(null).resume()
        val activity = controller.get()
        // the timeout interrupts this thread; a screen that keeps drawing frames fails here instead of hanging
        activity.window.decorView.viewTreeObserver.addOnPreDrawListener { check(!Thread.interrupted()) { "still drawing frames" }; true }
        controller.visible()
        val name = activity.requireViewById<EditText>(R.id.nameField)
        assertEquals("Ann", name.text.toString())
        name.setText("Ann Lee")
        activity.requireViewById<Button>(R.id.saveButton).performClick()
        assertTrue(activity.isFinishing)
        assertEquals("Ann Lee", repo.account?.userName)
        repo.dispose()
    }
}
