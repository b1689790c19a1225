package com.pridanex.directmode

import app.contacts.sync.RealmDMDataRepository
import app.directmode.core.data.util.ext.groups
import app.messages.Message2
import app.messages.MessageType
import app.preferences.android.AndroidDMPreferences
import com.britetia.registerPhoneServices
import n.a.a.i.c.contact.Contact2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import java.util.Date

/** Robolectric creates DMApp from the manifest and runs its onCreate before each test; a test calls it again as the next start. */
@RunWith(RobolectricTestRunner::class)
class DMAppTest {
    private val app = RuntimeEnvironment.getApplication() as DMApp
    private val prefs = AndroidDMPreferences(app)
    private val repo = RealmDMDataRepository()

    @After
    fun tearDown() {
        repo.dispose()
        prefs.dispose()
    }

    private fun ccGroups() = repo.realm.groups.equalTo("isChannelCodeGroup", true).count()

    private fun summary() = ShadowLog.getLogsForTag("DMApp").last { it.msg.startsWith("preferences:") }.msg

    @Test
    fun theStartStoresTheCcGroupsOnceAndEnablesSentrifyOnAnXp8() {
        assertTrue(summary().contains("groups mode:         CHANNELS_AND_CODES"))
        assertEquals(273, ccGroups())

        ShadowBuild.setModel("XP8800")
        val spcc = registerPhoneServices(app).spcc
        app.onCreate()
        assertEquals(273, ccGroups())
        assertEquals(7, spcc.privileges[app.packageName])
    }

    @Test
    fun theUpgradeFrom4DeletesVoiceMessages() {
        val dana = Contact2("Dana", "+555")
        fun message(type: MessageType) = Message2().apply { senderId = dana.id; destinationId = 7; date = Date(); setType(type) }
        repo.saveMessages(listOf(message(MessageType.VOICE), message(MessageType.TEXT)), false)
        prefs.putString("prefs_key_app_version", "4.2.0")

        app.onCreate()
        assertEquals(listOf(MessageType.TEXT), repo.getMessagesForContact(dana).map { it.type })
        assertEquals("5.1.0", prefs.getString("prefs_key_app_version"))
    }

    @Test
    fun defaultsFillOnlyMissingKeysAndAnUnknownTimerFallsBackToThreeSeconds() {
        assertEquals("STONE_MTN_PHOENIX", prefs.getString("prefs_key_csm_model"))
        prefs.putString("prefs_key_dm_power", "HIGH")
        prefs.putString("prefs_key_emerg_btn_timer", "TEN_SEC")

        app.onCreate()
        assertEquals("HIGH", prefs.getString("prefs_key_dm_power"))
        assertEquals("TEN_SEC", prefs.getString("prefs_key_emerg_btn_timer"))
        assertTrue(summary().contains("alarm timer:          THREE_SEC"))
    }
}
