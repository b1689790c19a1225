package com.pridanex.directmode.presentation.main

import com.pridanex.directmode.presentation.pick
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.groups.Group2
import app.contacts.sync.RealmDMDataRepository
import app.preferences.android.AndroidDMPreferences
import com.google.android.material.tabs.TabLayout
import com.pridanex.directmode.R
import com.pridanex.directmode.frameworks.android.service.AndroidDMService
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import com.pridanex.directmode.presentation.faq.FaqActivity
import com.pridanex.directmode.presentation.firmware.FirmwareUpdateActivity
import com.pridanex.directmode.presentation.groups.standard.GroupsAdapter
import com.pridanex.directmode.presentation.maps.MapsActivity
import com.pridanex.directmode.presentation.settings.pin.SettingsPinDialog
import com.pridanex.directmode.presentation.setup.account.AccountSetupActivity
import com.pridanex.directmode.presentation.setup.auth.AuthenticationActivity
import com.pridanex.directmode.presentation.terms.TermsAndConditionsActivity
import n.a.a.i.c.account.UserAccount
import n.a.a.i.c.contact.Contact2
import n.a.a.i.c.settings.CloudSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The launcher as Android starts it, the rules of its launch checks and alerts, and the dock event that starts it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AndroidDMPreferences(app)
    private val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    private fun start(intent: Intent = launch) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun pref(key: String, value: Boolean) = prefs.putBoolean("com.pridanex.directmode.domain.data.preferences.$key", value)
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className
    private fun forResult(activity: Activity) = shadowOf(activity).nextStartedActivityForResult.let { it.intent.component?.className to it.requestCode }
    private fun tabs(activity: Activity) = activity.requireViewById<TabLayout>(R.id.appTabs).run {
        (0 until tabCount).map { getTabAt(it)!!.customView!!.requireViewById<TextView>(R.id.tab_text).text.toString() }
    }

    @Test
    fun launcherSendsANewUserToProvisioningAndShowsAUserWithAnAccountTheTabsDrawerAndScreens() {
        assertEquals(AuthenticationActivity::class.java.name to 20, forResult(start()))

        pref("authenticated", true)
        pref("accountSetupCompleted", true)
        prefs.putString("prefs_key_groups_mode", "STANDARD")
        RealmDMDataRepository().apply { saveAccount(UserAccount("Ann Lee", "+100")); dispose() }
        val activity = start()
        assertEquals(listOf("Groups", "Chat", "Contacts"), tabs(activity))
        idle()
        val menu = activity.requireViewById<Toolbar>(R.id.toolbar).menu
        assertEquals("the groups screen offers create and select, not delete", listOf(true, true, false),
            listOf(R.id.action_create_group, R.id.action_select_groups, R.id.action_delete_selected).map { menu.findItem(it).isVisible })
        assertEquals("Ann Lee", activity.requireViewById<TextView>(R.id.userName).text.toString())
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        assertEquals(AndroidDMService::class.java.name, shadowOf(activity).nextStartedService.component?.className)

        val drawer = activity.requireViewById<ListView>(R.id.menuList)
        val screens = listOf(MapsActivity::class.java.name, "com.pridanex.directmode.presentation.settings.SettingsActivity",
            FaqActivity::class.java.name, TermsAndConditionsActivity::class.java.name)
        screens.forEachIndexed { i, screen ->
            drawer.performItemClick(null, i + 1, 0)
            idle()
            assertEquals(screen, started(activity))
        }
        shadowOf(activity).clickMenuItem(R.id.action_maps)
        assertEquals(MapsActivity::class.java.name, started(activity))
    }

    @Test
    fun provisioningAndAccountSetupResultsGoOnOrCloseTheApp() {
        val auth = Intent(app, AuthenticationActivity::class.java)
        val setup = Intent(app, AccountSetupActivity::class.java)
        // provisioning cancelled: without the phone state permission the app closes
        val closed = start()
        shadowOf(closed).receiveResult(auth, Activity.RESULT_CANCELED, null)
        assertTrue(closed.isFinishing)

        // with it, the account is set up by hand; that cancelled closes the app
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val manual = start()
        forResult(manual)
        shadowOf(manual).receiveResult(auth, Activity.RESULT_CANCELED, null)
        assertEquals(AccountSetupActivity::class.java.name to 10, forResult(manual))
        shadowOf(manual).receiveResult(setup, Activity.RESULT_CANCELED, null)
        assertTrue(manual.isFinishing)

        // provisioned: welcome, the launch checks go on to account setup, and after it the permissions are asked
        val provisioned = start()
        forResult(provisioned)
        pref("authenticated", true)
        shadowOf(provisioned).receiveResult(auth, Activity.RESULT_OK, null)
        assertEquals("Provisioning successful. Welcome to DirectMode!", ShadowToast.getTextOfLatestToast())
        assertEquals(AccountSetupActivity::class.java.name to 10, forResult(provisioned))
        pref("accountSetupCompleted", true)
        shadowOf(provisioned).receiveResult(setup, Activity.RESULT_OK, null)
        assertEquals(11, shadowOf(provisioned).lastRequestedPermission.requestCode)
    }

    @Test
    fun aPttPressWithNoTargetAsksForOneThePickedContactBecomesItAndAGroupOfItTakesItsPlace() {
        prefs.putString("prefs_key_groups_mode", "STANDARD")
        val repository = RealmDMDataRepository()
        repository.clearPttTarget()
        repository.addContacts(listOf(Contact2("Pia Target", "+4401")))
        val activity = start()
        app.sendBroadcast(Intent("com.pridanex.intent.action.PTT_KEY_DOWN"))
        idle()
        fun pick(name: String) = (activity.supportFragmentManager.findFragmentByTag("dialog_ptt_target_selection") as ContactAndGroupSearchDialog).pick(name)
        pick("Pia")
        assertEquals("Pia Target", repository.contactGroupPair.first?.name)
        // a group whose member is the contact target takes its place alone
        repository.saveGroups(listOf(Group2(4242, "Harbor Pilots", repository.getContacts(false))))
        activity.presentPttTargetSelectionAlert()
        idle()
        pick("Harbor")
        assertEquals(null to "Harbor Pilots", repository.contactGroupPair.let { it.first?.name to it.second?.name })
        repository.clearPttTarget()
        repository.dispose()
    }

    @Test
    fun onTheXp5sADigitKeyGoesIntoTheCurrentTabsSearch() {
        ShadowBuild.setModel("XP5800")
        prefs.putString("prefs_key_groups_mode", "STANDARD")
        RealmDMDataRepository().apply { saveGroups(listOf(Group2(4242, "Harbor Pilots"), Group2(9100, "Summit Team"))); dispose() }
        val activity = start()
        val pager = activity.requireViewById<ViewPager>(R.id.viewpager)
        val pages = (0..2).map { tab ->
            pager.currentItem = tab
            idle()
            activity.onKeyDown(KeyEvent.KEYCODE_9, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9))
            idle()
            (pager.adapter as MainTabsAdapter).getItem(tab).requireView()
        }
        assertEquals(listOf("9", "9", "9"), pages.map { it.requireViewById<SearchView>(R.id.search).query.toString() })
        assertEquals(listOf("Summit Team"), (pages[0].requireViewById<RecyclerView>(R.id.recyclerView).adapter as GroupsAdapter).items.map { it.name })
    }

    @Test
    fun groupsModeSwapsTheFirstTabAndExitClosesTheApp() {
        prefs.putString("prefs_key_groups_mode", "STANDARD")
        val activity = start()
        prefs.putString("prefs_key_groups_mode", "CHANNELS_AND_CODES")
        idle()
        assertEquals(listOf("Channel/Code", "Chat", "Contacts"), tabs(activity))
        fun firstTab() = (activity.requireViewById<ViewPager>(R.id.viewpager).adapter as MainTabsAdapter).getItem(0)
        assertTrue("the first tab is the one the pager shows", firstTab().isAdded)
        prefs.putString("prefs_key_groups_mode", "STANDARD")
        idle()
        assertEquals(listOf("Groups", "Chat", "Contacts"), tabs(activity))
        assertTrue(firstTab().isAdded)

        shadowOf(activity).clickMenuItem(R.id.action_exit_app)
        idle()
        assertEquals("com.pridanex.directmode.ACTION_CLOSE", shadowOf(app).broadcastIntents.last().action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withASettingsPinTheDrawerAsksForItAndOnlyTheRightOneOpensSettings() {
        RealmDMDataRepository().apply { saveCloudSettings(CloudSettings(0, "4711")); dispose() }
        val activity = start().also { started(it) }
        fun enter(text: String) {
            activity.requireViewById<ListView>(R.id.menuList).performItemClick(null, 2, 0)
            idle()
            (activity.supportFragmentManager.findFragmentByTag("dialog_settings_pin") as SettingsPinDialog).presenter.entryTextSubject.onSuccess(text)
        }
        enter("0000")
        assertEquals("Incorrect PIN.", ShadowToast.getTextOfLatestToast())
        assertNull(started(activity))
        enter("4711")
        assertEquals("com.pridanex.directmode.presentation.settings.SettingsActivity", started(activity))
    }

    @Test
    fun firmwareAlertShowsUntilLaterSnoozesItFor168Hours() {
        val key = "com.pridanex.directmode.domain.data.preferences.nextFirmwareUpdateAlert"
        val update = Intent("com.pridanex.directmode.ACTION_ALERT_FW_UPDATE").setPackage(app.packageName)
            .putExtra("com.pridanex.directmode.EXTRA_DM_FIRMWARE_VERSION", "1.0")
            .putExtra("com.pridanex.directmode.EXTRA_UPDATE_FIRMWARE_VERSION", "1.1")
        fun alert() = ShadowDialog.getLatestDialog() as AlertDialog

        val activity = start(update)
        assertTrue(alert().isShowing)
        val later = System.currentTimeMillis() + 168 * 3600_000L
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(prefs.getLong(key) in later..later + 60_000)
        val shown = ShadowDialog.getShownDialogs().size
        app.sendBroadcast(update)
        idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        prefs.putLong(key, System.currentTimeMillis() - 1)
        app.sendBroadcast(update)
        idle()
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(FirmwareUpdateActivity::class.java.name, started(activity))
    }

    @Test
    fun aDockEventStartsTheLauncherOnlyWhenTheAppIsInTheBackground() {
        val dock = Intent("action_top_xpand_dock_event").putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_DESK)
        app.sendBroadcast(Intent(dock).putExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED))
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
        app.sendBroadcast(dock)
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        // the app comes to the front: the manifest's process lifecycle provider, installed as Android installs it, sees a screen start
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val screen = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup()
        app.sendBroadcast(dock)
        idle()
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // back to the background for the tests after
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
