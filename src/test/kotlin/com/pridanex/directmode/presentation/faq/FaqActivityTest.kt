package com.pridanex.directmode.presentation.faq

import android.webkit.WebView
import com.pridanex.directmode.R
import com.pridanex.directmode.frameworks.android.service.AndroidDMService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FaqActivityTest {

    @Test
    fun showsTheFaqPageAndStartsTheDmService() {
        val activity = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.title_faq), activity.supportActionBar!!.title)
        assertEquals(activity.getString(R.string.url_faq),
            shadowOf(activity.requireViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(AndroidDMService::class.java.name, shadowOf(activity).nextStartedService.component?.className)
    }
}
