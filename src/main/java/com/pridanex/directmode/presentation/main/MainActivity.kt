/*
 * Hosts the app's main screen: a three-page tab pager (groups or channels/codes, chat, contacts),
 * an optional toolbar with navigation drawer, and the MainView callbacks that MainPresenter uses
 * to launch other screens, show alerts and update drawer text. onCreate builds the views, binds
 * the presenter to this activity and runs its launch checks, then registers a receiver for
 * firmware-update broadcasts and processes the starting intent. Results from the account setup and
 * authentication screens, drawer and menu clicks, and PIN or PTT-target dialog selections are
 * routed back into presenter state and methods. Key and back presses go first to the fragment on
 * the visible page.
 */
package com.pridanex.directmode.presentation.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import dm.app.core.BuildConfig
import com.pridanex.directmode.R
import app.device.pridanex.PridanexPhoneManager
import device.state.DeviceModel2 as DeviceModel
import device.permission.PermissionType
import com.pridanex.directmode.presentation.chat.ChatListFragment
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import com.pridanex.directmode.presentation.common.fragment.DMFragment
import com.pridanex.directmode.presentation.contacts.ContactsFragment
import com.pridanex.directmode.presentation.faq.FaqActivity
import com.pridanex.directmode.presentation.firmware.FirmwareUpdateActivity
import com.pridanex.directmode.presentation.groups.cc.ChannelsAndCodesFragment
import com.pridanex.directmode.presentation.groups.standard.GroupsFragment
import com.pridanex.directmode.presentation.maps.MapsActivity
import com.pridanex.directmode.presentation.settings.SettingsActivity
import com.pridanex.directmode.presentation.settings.pin.SettingsPinDialog
import com.pridanex.directmode.presentation.setup.account.AccountSetupActivity
import com.pridanex.directmode.presentation.setup.auth.AuthenticationActivity
import com.pridanex.directmode.presentation.terms.TermsAndConditionsActivity
import app.common.AppUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.properties.Delegates

/**
 * Many handlers run presenter logic inline inside presenter.apply, so names such as view,
 * repository, prefs and permissionsManager inside those blocks resolve against the presenter
 * before this activity.
 */
internal class MainActivity: DMActivity<MainPresenter>(), MainView {

    // region API: Presentable overrides
    override fun presentPttOverlay() {
        // The flag passed to handlePttOverlayAction is the only difference from dismissPttOverlay
        // below.
        handlePttOverlayAction(true)
    }

    override fun dismissPttOverlay() {
        handlePttOverlayAction(false)
    }

    override fun presentToast(message: String) = doPresentToast(message)

    override fun exitApp() {
        // Sends the close action as a broadcast instead of finishing this activity directly; any
        // component registered for that action decides how to react.
        runOnUiThread {
            AppUtils.logDebug(Tag, "sending application close broadcast")
            Intent("com.pridanex.directmode.ACTION_CLOSE").let { closeBroadcast -> sendBroadcast(closeBroadcast) }
        }
    }

    override fun presentAuthenticationView() {
        // Request code 20 routes the result to the authentication branch of onActivityResult.
        launchActivityForResult(AuthenticationActivity::class, 20)
    }

    override fun presentFAQView() = launchActivity(FaqActivity::class)

    override fun presentSettingsView() = launchActivity(SettingsActivity::class)

    override fun presentAccountSetupView() {
        // Request code 10 routes the result to the account setup branch of onActivityResult, which
        // either continues the service start checks or finishes this activity.
        this.launchActivityForResult(AccountSetupActivity::class, 10)
    }

    override fun presentSettingsPinAlert() {
        // The tag lets the fragment manager find the dialog again; onAttachFragment subscribes to
        // its PIN entries when it attaches.
        runOnUiThread { SettingsPinDialog().show(supportFragmentManager, "dialog_settings_pin") }
    }

    override fun presentFatalAlert(message: String) = doPresentFatalErrorAlert(message = message)

    override fun presentFirmwareUpdateAlert(currentVersion: String, updateVersion: String) {
        runOnUiThread {
            AppUtils.logDebug(Tag, buildString {
                append("presenting firmware update alert w/ '")
                append(currentVersion)
                append("' -> '")
                append(updateVersion)
                append('\'')
            })

            // Delegates to the overload that takes latestVersion and two click callbacks; both
            // callbacks run presenter logic inline.
            presentFirmwareUpdateAlert(
                currentVersion = currentVersion,
                latestVersion = updateVersion,
                onUpdateClicked = {
                    presenter.apply {
                        AppUtils.logInfo("MainPresenter", "presenting firmware udpate view")
                        val mainView = view as? MainView
                        mainView?.presentFirmwareUpdateView()
                    }
                },
                onLaterClicked = {
                    presenter.apply {
                        // postpone the next alert by one week
                        val nextAlertTime = Calendar.getInstance(Locale.getDefault())
                            .apply { add(Calendar.HOUR, 168) }
                            .time
                        // 168 hours is seven days; for example, Later pressed at noon on a Monday
                        // stores noon of the following Monday, and processIntent suppresses alerts
                        // until then.
                        AppUtils.logInfo("MainPresenter", "f/w update postponed, next alert will be $nextAlertTime")
                        // Stored as epoch milliseconds under the same key that processIntent reads
                        // back.
                        prefs.putLong("com.pridanex.directmode.domain.data.preferences.nextFirmwareUpdateAlert", nextAlertTime.time)
                    }
                }
            )
        }
    }

    override fun presentFirmwareUpdateView() {
        runOnUiThread {
            AppUtils.logDebug(Tag, "starting FirmwareUpdateActivity")

            val context = this@MainActivity
            // Started with a plain startActivity, unlike the request-code launches, so no result
            // comes back through onActivityResult.
            Intent(context, FirmwareUpdateActivity::class.java)
                    .let { intent -> context.startActivity(intent) }
        }
    }

    override fun presentMapsView() = launchActivity(MapsActivity::class)

    override fun presentTermsAndConditionsView() = launchActivity(TermsAndConditionsActivity::class)
    // endregion

    // region API: MainView overrides
    override fun setDrawerUserName(value: String) {
        runOnUiThread {
            // drawerUserNameText is only assigned in the toolbar branch of onCreate, so on the
            // other layout this assignment does nothing.
            drawerUserNameText?.text = value
        }

    }

    override fun presentPttTargetSelectionAlert() {
        runOnUiThread {
            // Returning early when a dialog with this tag is already attached keeps repeated
            // requests from stacking a second selection dialog.
            supportFragmentManager.findFragmentByTag("dialog_ptt_target_selection")?.let { existingDialog ->
                AppUtils.logWarning(Tag, "ptt target selection dialog is already showing")
                return@runOnUiThread
            }

            ContactAndGroupSearchDialog.newInstance(
                    R.drawable.ic_mic_none_white_36dp,
                    R.string.title_select_ptt_target
            ).show(supportFragmentManager, "dialog_ptt_target_selection")
        }
    }
    // endregion

    // region API: Fragment overrides
    override fun onAttachFragment(fragment: Fragment) {
        // Runs each time a fragment attaches, so the dialogs shown above get their selection
        // streams wired to the presenter whenever they appear.
        when (fragment) {
            is ContactAndGroupSearchDialog -> {
                // A contact or a group picked in the search dialog becomes the default PTT target
                // in the repository; these subscriptions stay in lifetimeSubs until onDestroy
                // clears them.
                fragment.contactSelection.subscribeBy { contact ->
                    presenter.apply {
                        AppUtils.logInfo("MainPresenter", "setting default ptt target: $contact")
                        repository.setPttTargetContact(contact)
                    }
                }.addTo(lifetimeSubs)
                fragment.groupSelection.subscribeBy { group ->
                    presenter.apply {
                        AppUtils.logInfo("MainPresenter", "setting default ptt target: $group")
                        repository.setPttTargetGroup(group)
                    }
                }.addTo(lifetimeSubs)
            }
            is SettingsPinDialog -> {
                fragment.presenter.entryTextSubject.subscribeBy { pinText ->
                    presenter.apply {
                        val userSetPin = repository.cloudSettings
                        // without a user set PIN any entry is accepted
                        val defaultPin = userSetPin?.settingsPin ?: pinText
                        // Example: with settingsPin "4821", an entry of "4821" opens settings
                        // while "4812" shows the toast; with no cloud settings or a null
                        // settingsPin, defaultPin equals the entry, so settings always open.
                        if (defaultPin == pinText) {
                            view?.presentSettingsView()
                        }
                        else {
                            val mainView = view as? MainView
                            mainView?.presentToast("Incorrect PIN.")
                        }
                    }
                }.addTo(lifetimeSubs)
            }
        }
    }
    // endregion

    // region API: AppCompatActivity Overrides
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code chosen in presentAccountSetupView (10) or presentAuthenticationView
        // (20) selects the branch; any other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10 -> {
                AppUtils.logDebug(Tag, "handling account setup result: $resultCode, $data")
                presenter.apply {
                    // Only RESULT_OK counts as success; a cancelled or failed setup finishes this
                    // activity.
                    val successful = Activity.RESULT_OK == resultCode
                    if (successful) {
                        performServiceStartChecks()
                    }
                    else {
                        AppUtils.logWarning("MainPresenter", "account setup incomplete")
                        val mainView = view as? MainView
                        mainView?.finish()
                    }
                }
            }
            20 -> {
                AppUtils.logDebug(Tag, "handling authentication result: $resultCode, $data")
                presenter.apply {
                    val isSuccessful = Activity.RESULT_OK == resultCode
                    // The error extra is only read for the failure log below and may be null.
                    val errorMessage = data?.getStringExtra("com.pridanex.directmode.presentation.setup.auth.errorMessage")

                    if (isSuccessful) {
                        val mainView = view as? MainView
                        mainView?.presentToast(message = "Provisioning successful. Welcome to DirectMode!")
                        performLaunchChecks()
                    }
                    else {
                        AppUtils.logWarning("MainPresenter", "auth failed: $errorMessage")

                        val permissions = permissionsManager
                        // Without READ_PHONE_STATE the screen closes; with it, a failed
                        // authentication falls back to account setup, whose result comes back
                        // under request code 10.
                        if (permissions.hasPermission(PermissionType.READ_PHONE_STATE).not()) {
                            (view as? MainView)?.finish()
                        } else {
                            view?.presentAccountSetupView()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any findViewById, including the lookups triggered lazily
        // by toolbarDrawerToggle.
        setContentView(R.layout.activity_main)

        // set the app version string
        findViewById<TextView>(R.id.drawerAppVersionText).text = getString(R.string.fmt_app_version, BuildConfig.VERSION_NAME)

        // update model, fcc, and ic identifiers
        if (resources.getBoolean(R.bool.show_toolbar).not()) {
            // show_toolbar being false selects the XP5 identifiers and skips the toolbar, drawer
            // toggle and drawer list setup entirely.
            findViewById<TextView>(R.id.drawerModelText).text = getString(R.string.fmt_model, getString(R.string.model_xp5))
            findViewById<TextView>(R.id.drawerFccIdText).text = getString(R.string.fmt_fcc_id, getString(R.string.fcc_id_xp5))
            findViewById<TextView>(R.id.drawerIcIdText).text = getString(R.string.fmt_ic_id, getString(R.string.ic_id_xp5))
        } else {
            // The toolbar layout uses the XP8 identifiers and additionally wires up the toolbar,
            // the drawer toggle and the drawer menu list.
            findViewById<TextView>(R.id.drawerModelText).text = getString(R.string.fmt_model, getString(R.string.model_xp8))
            findViewById<TextView>(R.id.drawerFccIdText).text = getString(R.string.fmt_fcc_id, getString(R.string.fcc_id_xp8))
            findViewById<TextView>(R.id.drawerIcIdText).text = getString(R.string.fmt_ic_id, getString(R.string.ic_id_xp8))

            // set up toolbar
            findViewById<Toolbar>(R.id.toolbar)!!.run {
                visibility = View.VISIBLE
                title = getString(R.string.appName)
                setSupportActionBar(this)
            }
            // set up drawer
            findViewById<DrawerLayout>(R.id.drawer_layout)!!.run {
                // This first access creates toolbarDrawerToggle lazily, after setContentView, so
                // its drawer and toolbar lookups succeed; syncState aligns the toggle icon with
                // the drawer's current state.
                addDrawerListener(toolbarDrawerToggle)
                toolbarDrawerToggle.syncState()
            }

            // set up menu items
            val menuAdapter = MenuItemAdapter(this, drawerMenuTitles, drawerMenuIcons)

            // Inflated against the list without attaching, so layout params come from the ListView
            // while addHeaderView does the actual adding.
            val headerView = layoutInflater.inflate(
                    R.layout.drawer_list_header,
                    findViewById<ListView>(R.id.menuList),
                    false
            )
            drawerUserNameText = headerView.findViewById<TextView>(R.id.userName)

            findViewById<ListView>(R.id.menuList)!!.run {
                addHeaderView(headerView)
                adapter = menuAdapter
                // The header takes position 0, so positions 1 to 4 match the four drawerMenuTitles
                // entries: maps, settings, FAQ, terms; a click on the header itself falls into the
                // warning branch.
                onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->

                    // close the drawer when any of its items are selected
                    this@MainActivity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

                    AppUtils.logDebug(Tag, "delegating drawer menu click ($position)")
                    presenter.apply {
                        AppUtils.logInfo("MainPresenter", "handling drawer menu click: position = $position")
                        when (position) {
                            1 -> view?.presentMapsView()
                            // Settings go through the presenter instead of opening directly, the
                            // same path the options menu uses.
                            2 -> handleSettingsNavigation()
                            3 -> view?.presentFAQView()
                            4 -> view?.presentTermsAndConditionsView()
                            else -> AppUtils.logWarning("MainPresenter", "nothing to do for position $position")
                        }
                    }
                }
            }
        }

        // set up tabs
        findViewById<ViewPager>(R.id.viewpager)!!.run {
            // A limit of 2 keeps both neighbours of the current page alive; with three pages, all
            // of them stay created.
            offscreenPageLimit = 2

            val pagerAdapter = MainTabsAdapter(supportFragmentManager)
            // Groups is added first; groupsModeChanged later swaps this first page for
            // Channels/Codes by its title.
            pagerAdapter.add(GroupsFragment(), "Groups", -1)
            pagerAdapter.add(ChatListFragment(), "Chat", -1)
            pagerAdapter.add(ContactsFragment(), "Contacts", -1)
            adapter = pagerAdapter
        }
        // Called after the adapter is set because setupWithViewPager builds the tabs from the
        // adapter's pages.
        setupTabs()

        // focus on viewpager
        findViewById<ViewPager>(R.id.viewpager)!!.requestFocus()

        // do initial setup & startup
        presenter.view = this
        // view is assigned before performLaunchChecks so any callbacks made by the checks reach
        // this activity.
        presenter.apply { performLaunchChecks() }

        // listen for any interesting broadcasts
        AppUtils.intentFilterOf(arrayOf("com.pridanex.directmode.ACTION_ALERT_FW_UPDATE"))
            .let { filter -> registerReceiver(appActionsReceiver, filter, RECEIVER_NOT_EXPORTED) }

        // process the intent that led the us here
        intent?.let { activityIntent -> processIntent(activityIntent) }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onCreate; clearing lifetimeSubs drops the dialog
        // subscriptions made in onAttachFragment.
        unregisterReceiver(appActionsReceiver)
        lifetimeSubs.clear()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The fragment on the visible page gets the key first; the activity's default handling
        // runs only when that fragment is not a DMFragment or returns false.
        val fragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)
        return if (fragment is DMFragment<*>) {
            if (fragment.onKeyDown(keyCode, event)) {
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onBackPressed() {
        // A DMFragment returning true consumes the back press; otherwise, including when the page
        // is not a DMFragment, the dispatcher's default back handling runs.
        var fragment = pagerAdapter?.getItem(findViewById<ViewPager>(R.id.viewpager).currentItem)

        val dmFragment = fragment as? DMFragment<*>
        if (dmFragment?.onBackPressed() != true) {
            AppUtils.logDebug(Tag, "consuming back press")
            onBackPressedDispatcher.onBackPressed()
            return
        }

        AppUtils.logDebug(Tag, "back press handled by $fragment")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // check the ActionBar item clicked and go to the appropriate activity
        when (item.itemId){
            // Menu actions reuse the same presenter paths as the drawer, and super's result is
            // returned whichever item matched.
            R.id.action_maps ->  presenter.view?.presentMapsView()
            R.id.action_settings -> presenter.handleSettingsNavigation()
            R.id.action_exit_app -> presenter.view?.exitApp()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the grant results to permissionsManager, which the presenter also holds and
        // queries.
        permissionsManager.onRequestPermissionsResult(requestCode = requestCode, permissions = permissions, grantResults = grantResults)
    }

    override val presenter: MainPresenter by lazy {
        // Built on first access, which in onCreate is the presenter.view assignment, so all of its
        // collaborators are supplied once for the activity's lifetime.
        MainPresenter(
                prefs = preferences,
                repository = dataRepository,
                permissionsManager = permissionsManager,
                serviceController = serviceController,
                pttButton = pttButtonReceiver
        )
    }
    // endregion

    /* region private methods */
    private fun groupsModeChanged() {
        // Removes the current first page by its title and adds the other page with 0 as the third
        // argument instead of the -1 used in onCreate, then rebuilds every tab because the custom
        // tab views belong to the old page list.
        AppUtils.logDebug(Tag, "handling view mode change")
        val pagerAdapter = pagerAdapter
        if (pagerAdapter != null) {
            if (isInChannelCodeMode) {
                AppUtils.logDebug(Tag, "removing groups fragment")
                pagerAdapter.remove("Groups")

                AppUtils.logDebug(Tag, "adding CC fragment")
                pagerAdapter.add(ChannelsAndCodesFragment(), "Channels/Codes", 0)
            } else {
                AppUtils.logDebug(Tag, "removing CC fragment")
                pagerAdapter.remove("Channels/Codes")

                AppUtils.logDebug(Tag, "adding groups fragment")
                pagerAdapter.add(GroupsFragment(), "Groups", 0)
            }
        }
        // removeAllTabs before setupTabs drops the old custom views; setupTabs then recreates one
        // for each page.
        findViewById<TabLayout>(R.id.appTabs).removeAllTabs()
        setupTabs()
    }

    private fun processIntent(intent: Intent) {
        when (intent.action) {
            "com.pridanex.directmode.ACTION_ALERT_FW_UPDATE" -> {
                // Both version extras are required; if either is missing the method returns
                // without showing anything.
                val miveRen = intent.getStringExtra("com.pridanex.directmode.EXTRA_DM_FIRMWARE_VERSION") ?: return
                val updateVersion = intent.getStringExtra("com.pridanex.directmode.EXTRA_UPDATE_FIRMWARE_VERSION") ?: return
                presenter.apply {
                    AppUtils.logInfo("MainPresenter", "f/w update alert broadcast: '$miveRen' -> '$updateVersion'")
                    val now = Date()
                    val nextAlertTime = Date(prefs.getLong("com.pridanex.directmode.domain.data.preferences.nextFirmwareUpdateAlert"))
                    // Example: if Later stored a time seven days ahead, a broadcast arriving on
                    // day three is only logged, while one arriving after that time shows the alert
                    // again.
                    if (now.after(nextAlertTime)) {
                        view?.presentFirmwareUpdateAlert(miveRen, updateVersion)
                    } else {
                        AppUtils.logInfo("MainPresenter", "not presenting update alert, current date ($now) is before next alert time ($nextAlertTime)")
                    }
                }
            }
        }
    }

    private fun setupTabs() {
        // set up tabs
        findViewById<TabLayout>(R.id.appTabs).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<TabLayout>(R.id.appTabs).visibility = View.VISIBLE
        findViewById<TabLayout>(R.id.appTabs).apply {
            (0..tabCount).forEach { position ->
                getTabAt(position)?.let { tab ->

                    val tabView = layoutInflater.inflate(R.layout.custom_tab, findViewById<TabLayout>(R.id.appTabs), false)
                    // Text and background depend on the class of the fragment at the tab's
                    // position; for example, the first tab shows the groups title and group
                    // background, or "Channel/Code" with that same background in channel/code
                    // mode.
                    val drawable = pagerAdapter?.getItem(tab.position)
                    val tabText = tabView?.findViewById<TextView>(R.id.tab_text)
                    tabText?.text = when (drawable) {
                        is GroupsFragment -> getString(R.string.title_groups)
                        is ChatListFragment -> getString(R.string.title_chat)
                        is ContactsFragment -> getString(R.string.title_contacts)
                        is ChannelsAndCodesFragment -> "Channel/Code"
                        else -> "?"
                    }
                    tabView?.findViewById<ImageView>(R.id.tab_image)?.apply {
                        background = getDrawable(when (drawable) {
                            is GroupsFragment,
                            is ChannelsAndCodesFragment -> R.drawable.group_background
                            is ChatListFragment -> R.drawable.chat_background
                            is ContactsFragment -> R.drawable.contact_background
                            else -> R.drawable.group_background
                        })
                    }
                    tab.customView = tabView
                }
            }
        }
        // On the XP5S model the tab layout and every tab view inside its first child, the tab
        // strip, are made unfocusable, so the tabs cannot take key focus.
        if (DeviceModel.XP5S == PridanexPhoneManager.detectModel()) {
            findViewById<TabLayout>(R.id.appTabs).isFocusable = false
            val ll = findViewById<TabLayout>(R.id.appTabs).getChildAt(0) as LinearLayout
            for (i in 0 until ll.childCount) {
                val child = ll.getChildAt(i)
                child.isFocusable = false
            }
        }
    }

    /**
     * Read from the ViewPager on every access, so it reflects the adapter set in onCreate and is
     * null before that point.
     */
    private val pagerAdapter: MainTabsAdapter?
        get() = findViewById<ViewPager>(R.id.viewpager).adapter as? MainTabsAdapter
    // endregion

    // region Properties
    private val lifetimeSubs = CompositeDisposable()

    /**
     * Registered in onCreate for the firmware-update action; its intents are handled exactly like
     * the intent that launched the activity.
     */
    private val appActionsReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            processIntent(intent)
        }
    }

    /**
     * Setting the same value again does nothing; only a real change swaps the first page and
     * rebuilds the tabs.
     */
    override var isInChannelCodeMode: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            groupsModeChanged()
        }
    }

    /**
     * Unlike isInChannelCodeMode, every assignment refreshes the drawer status, even when the
     * value does not change.
     */
    override var dmAvailable: Boolean by Delegates.observable(false) { _, _, _ ->
        updateDrawerAccessoryStatus()
    }

    /**
     * Callback that updates the text of the accessory status view in the navigation drawer.
     */
    private fun updateDrawerAccessoryStatus() {
        // Wrapped in runOnUiThread so the text view is only touched on the UI thread, whichever
        // thread assigned dmAvailable.
        runOnUiThread {
            val status = when (dmAvailable) {
                true -> getString(R.string.msg_status_ready)
                else -> getString(R.string.msg_status_unavail)
            }

            AppUtils.logDebug(Tag, "updating accessory status: '$status'")

            val statusText = findViewById<TextView>(R.id.drawerAccessoryStatusText)
            statusText.text = getString(R.string.fmt_dm_accessory_status, status)
        }
    }
    /* endregion */

    private var drawerUserNameText: TextView? = null

    // Fragments
    private val groupsFragment by lazy { GroupsFragment() }

    private val chatListFragment by lazy { ChatListFragment() }

    private val contactsFragment by lazy { ContactsFragment() }

    /**
     * The click listener expects this order: maps, settings, FAQ and terms at list positions 1 to
     * 4, after the header.
     */
    private val drawerMenuTitles by lazy {
        intArrayOf(
            R.string.title_maps,
            R.string.title_settings,
            R.string.title_faq,
            R.string.title_tac
        )
    }

    /**
     * Passed with drawerMenuTitles to MenuItemAdapter, one icon per title in the same order.
     */
    private val drawerMenuIcons by lazy {
        intArrayOf(
            R.mipmap.menu_maps,
            R.mipmap.menu_settings,
            R.mipmap.menu_settings,
            R.mipmap.menu_settings
        )
    }

    /**
     * The anonymous subclass adds nothing to ActionBarDrawerToggle; the open and close strings are
     * its accessibility descriptions.
     */
    private val toolbarDrawerToggle by lazy {
        findViewById<DrawerLayout>(R.id.drawer_layout).let { drawerLayout ->
            findViewById<Toolbar>(R.id.toolbar).let { toolbar ->
                object : ActionBarDrawerToggle(
                        this,
                        drawerLayout,
                        toolbar,
                        R.string.action_open,
                        R.string.action_close
                ) {}
            }
        }
    }

    private val tabTitles by lazy {
        intArrayOf(
            R.string.title_groups,
            R.string.title_chat,
            R.string.title_contacts
        )
    }
    private val tabIcons by lazy {
        intArrayOf(
            R.drawable.group_background,
            R.drawable.chat_background,
            R.drawable.contact_background
        )
    }
    // endregion

    companion object {
        /**
         * The log tag is the simple class name, "MainActivity".
         */
        private val Tag = MainActivity::class.java.simpleName
    }
}
