package com.pridanex.directmode.presentation.settings

import com.pridanex.directmode.presentation.pick
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.preference.ListPreference
import app.groups.Group2
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import n.a.a.i.c.contact.Contact2
import androidx.preference.Preference
import app.contacts.sync.RealmDMDataRepository
import app.groups.GroupType
import app.preferences.android.AndroidDMPreferences
import app.prefs.alarmTriggerTimeObservable
import app.prefs.groupsMode
import com.britetia.PhoneServices
import com.britetia.registerPhoneServices
import com.pridanex.directmode.frameworks.android.service.AndroidDMService
import com.seldaria.core.device.controller.emu.SeldariaEmulator
import com.seldaria.core.firmware.cloud.service.FirmwareUpdateServer
import com.seldaria.core.firmware.model.FirmwareInfo
import dm.app.core.FirmwareUpdateUrlProvider
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.interval.SyncInterval
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** The settings screen over the stored account and preferences, the DM service on the phone's radio and the update server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = FirmwareUpdateServer().start()
    private val host = lazy {
        System.setProperty(FirmwareUpdateUrlProvider.URL_PROPERTY, server.url)
        registerPhoneServices(app, PhoneServices(app, SeldariaEmulator(connected = true)))
        val intent = Intent(app, AndroidDMService::class.java)
        Robolectric.buildService(AndroidDMService::class.java, intent).create().also {
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AndroidDMService::class.java), it.get().onBind(intent))
        }
    }

    @After
    fun tearDown() {
        if (host.isInitialized()) host.value.destroy()
        server.stop()
        System.clearProperty(FirmwareUpdateUrlProvider.URL_PROPERTY)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): SettingsFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        return activity.supportFragmentManager.fragments.single() as SettingsFragment
    }

    @Test
    fun summariesShowTheStoredSettingsChangesReachTheServiceAndTheFirmwareCheckOffersTheUpdate() {
        val service = host.value.get()
        RealmDMDataRepository().apply { saveAccount(UserAccount("Alice", "+100")); dispose() }
        val prefs = AndroidDMPreferences(app)
        prefs.putString("prefs_key_groups_mode", GroupType.STANDARD.name)
        prefs.putString("prefs_key_dm_power", "HIGH")
        prefs.putString("prefs_key_emerg_btn_timer", SyncInterval.FOUR_SEC.name)
        val fragment = open()
        val keys = listOf("prefs_key_user_name", "prefs_key_user_number", "prefs_key_groups_mode", "prefs_key_dm_power", "prefs_key_emerg_btn_timer", "prefs_key_csm_model")
        fun summaries() = keys.map { fragment.findPreference<Preference>(it)!!.summary.toString() }
        assertEquals(listOf("Alice", "+100", "Standard", "High", "Hold button for 4 sec.", "Stone Mountain Phoenix"), summaries())

        // set as the list's dialog sets it
        fragment.findPreference<ListPreference>("prefs_key_groups_mode")!!.value = GroupType.CHANNELS_AND_CODES.name
        fragment.findPreference<ListPreference>("prefs_key_emerg_btn_timer")!!.value = SyncInterval.FIVE_SEC.name
        idle()
        assertEquals(GroupType.CHANNELS_AND_CODES, prefs.groupsMode)
        assertEquals(SyncInterval.FIVE_SEC, prefs.alarmTriggerTimeObservable.blockingFirst())
        assertEquals(listOf("Alice", "+100", "Channels and Codes", "High", "Hold button for 5 sec.", "Stone Mountain Phoenix"), summaries())

        server.publish("MK2", FirmwareInfo("MK2", 1, 5, 0, "1.5.0"), ByteArray(16))
        service.observeAvailable().filter { it }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        fragment.findPreference<Preference>("prefs_key_dm_firmware")!!.performClick()
        val deadline = System.currentTimeMillis() + 30_000
        fun alert() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text.toString()
        assertEquals("Checking for update...", alert()) // the check runs off the main thread, its result is posted back
        while (!alert().contains("Latest version") && System.currentTimeMillis() < deadline) { idle(); Thread.sleep(50) }
        assertTrue(alert(), alert().contains("Current version: 1.4.0") && alert().contains("Latest version:  1.5.0"))
        prefs.dispose()
    }

    @Test
    fun aDefaultPttTargetPickedInSettingsReplacesTheOneBeforeAndIsCleared() {
        val repository = RealmDMDataRepository()
        repository.addContacts(listOf(Contact2("Kim Target", "+3301")))
        repository.saveGroups(listOf(Group2(0x2202, "Hikers")))
        AndroidDMPreferences(app).apply { putString("prefs_key_groups_mode", GroupType.STANDARD.name); dispose() }
        val fragment = open()
        fun summary() = fragment.findPreference<Preference>("prefs_key_default_ptt_target")!!.summary.toString()
        fun target() = repository.contactGroupPair.let { it.first?.name to it.second?.name }
        fun pick(name: String) {
            fragment.findPreference<Preference>("prefs_key_default_ptt_target")!!.performClick()
            idle()
            (fragment.childFragmentManager.findFragmentByTag("ptt_selection_dialog") as ContactAndGroupSearchDialog).pick(name)
        }
        pick("Kim")
        assertEquals("Kim Target" to null, target())
        pick("Hikers")
        assertEquals((null to "Hikers") to "Hikers", target() to summary())
        fragment.findPreference<Preference>("prefs_key_clear_default_ptt_target")!!.performClick()
        assertEquals((null to null) to "None", target() to summary())
        repository.dispose()
    }
}
