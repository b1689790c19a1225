package com.pridanex.directmode.presentation.settings.pin

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.pridanex.directmode.R
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The PIN the launcher asks for before settings: OK hands on what was typed, Cancel nothing. */
@RunWith(RobolectricTestRunner::class)
class SettingsPinDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun show() = SettingsPinDialog().also {
        it.show(activity.supportFragmentManager, "dialog_settings_pin")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun okHandsOnTheTypedPinAndCancelNothing() {
        val cancelled = show()
        val none = cancelled.presenter.entryTextSubject.test()
        cancelled.requireDialog().requireViewById<Button>(R.id.cancelBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        none.assertEmpty()
        assertFalse(cancelled.dialog?.isShowing ?: false)

        val entered = show()
        val pin = entered.presenter.entryTextSubject.test()
        entered.requireDialog().requireViewById<EditText>(R.id.pinField).setText("4711")
        entered.requireDialog().requireViewById<Button>(R.id.okBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        pin.assertValue("4711")
        assertFalse(entered.dialog?.isShowing ?: false)
    }
}
