package com.pridanex.directmode.frameworks.pridanex

import android.content.Intent
import android.os.Looper
import com.pridanex.directmode.presentation.faq.FaqActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhoneShutdownReceiverTest {

    @Test
    fun aPhoneShutdownClosesTheOpenScreens() {
        for (action in listOf(Intent.ACTION_SHUTDOWN, "android.intent.action.QUICKBOOT_POWEROFF")) {
            val screen = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
            RuntimeEnvironment.getApplication().sendBroadcast(Intent(action))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(action, screen.isFinishing)
        }
    }
}
