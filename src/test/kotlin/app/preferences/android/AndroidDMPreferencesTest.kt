package app.preferences.android

import org.robolectric.RuntimeEnvironment
import app.groups.GroupType
import app.prefs.accountSetupComplete
import app.prefs.authenticated
import app.prefs.channelSelection
import app.prefs.channelSelectionObservable
import app.prefs.groupsMode
import app.prefs.groupsModeObservable
import app.prefs.isKnifeswitchEnabled
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // a blank app: DMApp's start writes the defaults
class AndroidDMPreferencesTest {

    private val prefs = AndroidDMPreferences(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = prefs.dispose()

    @Test
    fun aValueWrittenUnderAKeyIsReadAndObservedByItsExtensionProperty() {
        assertEquals(GroupType.STANDARD, prefs.groupsMode)
        val modes = prefs.groupsModeObservable.test()
        val channels = prefs.channelSelectionObservable.test()

        // as DMApp writes the defaults
        prefs.putString("prefs_key_groups_mode", GroupType.CHANNELS_AND_CODES.name)
        prefs.channelSelection = 7

        assertEquals(GroupType.CHANNELS_AND_CODES, prefs.groupsMode)
        modes.assertValues(GroupType.STANDARD, GroupType.CHANNELS_AND_CODES)
        channels.assertValues(0, 7)
        assertEquals(7, AndroidDMPreferences(RuntimeEnvironment.getApplication()).channelSelection)
    }

    @Test
    fun flagsWrittenByTheAuthenticationAreReadByTheStartScreen() {
        assertFalse(prefs.authenticated)
        assertFalse(prefs.isKnifeswitchEnabled)
        // the keys AuthResponseProcessor and the account setup write
        prefs.putBoolean("com.pridanex.directmode.domain.data.preferences.authenticated", true)
        prefs.putBoolean("com.pridanex.directmode.domain.data.preferences.accountSetupCompleted", true)
        prefs.putBoolean("prefs_key_knifeswitch", true)
        assertTrue(prefs.authenticated && prefs.accountSetupComplete && prefs.isKnifeswitchEnabled)
    }
}
