/*
 * Shows a settings screen built from preference XML, sends taps to a presenter and lets that
 * presenter update the screen through the SettingsView callbacks. The presenter's dependencies are
 * created lazily on first use. The presenter is attached in onViewCreated and detached in
 * onDestroyView, while the dependencies are released in onDestroy. Most callbacks post their work
 * to the UI thread through the host activity, so the presenter may call them from any thread, and
 * they do nothing while no activity is attached. The PTT target picker is a child dialog whose
 * selections flow back to the presenter through subscriptions kept until the view is destroyed.
 */
package com.pridanex.directmode.presentation.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.pridanex.directmode.R
import app.preferences.android.AndroidDMPreferences
import app.common.ServiceController as ActivityDMServiceController
import app.common.AppUtils.logDebug
import app.common.AppUtils.logError
import app.contacts.sync.RealmDMDataRepository
import app.device.pridanex.PridanexPhoneManager
import app.pridanex.csm.PridanexCsmManager
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import com.pridanex.directmode.presentation.faq.FaqActivity
import com.pridanex.directmode.presentation.firmware.FirmwareUpdateActivity
import com.pridanex.directmode.presentation.settings.csm.CsmAssignmentsActivity
import com.pridanex.directmode.presentation.settings.emergency.EmergencyContactsActivity
import com.pridanex.directmode.presentation.setup.account.edit.EditUserAccountActivity
import com.pridanex.directmode.presentation.terms.TermsAndConditionsActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlin.properties.Delegates

class SettingsFragment : PreferenceFragmentCompat(), SettingsView {

    /**
     * Lazy, so activity!! is only evaluated on first access; touching this before the fragment is
     * attached throws.
     */
    private val csmManager: PridanexCsmManager by lazy {
        PridanexCsmManager.getInstance(activity!!.application)
    }

    /**
     * Building the presenter forces all four lazy dependencies. This normally happens in
     * onViewCreated, so the fragment must be attached to an AppCompatActivity by then, or the cast
     * in serviceController throws.
     */
    val presenter: SettingsPresenter by lazy {
        SettingsPresenter(
            serviceController,
            appPrefs,
            csmManager,
            repository
        )
    }

    private val serviceController: ActivityDMServiceController by lazy { ActivityDMServiceController(activity!! as AppCompatActivity) }
    private val phoneManager: PridanexPhoneManager by lazy {
        PridanexPhoneManager(
            context!!
        )
    }
    private val appPrefs: AndroidDMPreferences by lazy { AndroidDMPreferences(context!!) }
    private val repository: RealmDMDataRepository by lazy { RealmDMDataRepository() }

    /**
     * Holds the dialog shown by presentCheckingForUpdateAlert so dismissCheckingForUpdateAlert can
     * cancel it; it is null when no such dialog is showing.
     */
    private var checkingForUpdateAlert: AlertDialog? = null

    /**
     * Holds the search dialog's selection subscriptions. It is cleared rather than disposed in
     * onDestroyView, so the same container stays usable when the view is created again.
     */
    private val viewCreatedSubs = CompositeDisposable()

    /**
     * The observer only acts on a change from false to true. For example, setting true, then true
     * again, adds R.xml.setting_eng once, and setting false afterwards does not remove those
     * preferences.
     */
    @Suppress("unused")
    @set:JvmName("applyEngineeringSettings") // the view's setEnableEngineeringSettings has the default setter's JVM name
    private var enableEngineeringSettings: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new && new) {
            // Appends the engineering preferences to the screen already inflated in
            // onCreatePreferences.
            logDebug(TAG, "adding engineering prefs")
            addPreferencesFromResource(R.xml.setting_eng)
        }
    }

    /**
     * Returning true marks the click as handled, so the framework does no further handling for
     * these keys, while any other key goes to super. Branches that call presenter.view do nothing
     * while the presenter holds no view.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {

        logDebug(TAG, "preference clicked: '${preference.key}'")

        when (preference.key) {
            "prefs_key_default_ptt_target" -> {
                presenter.view?.presentPttTargetSelectionAlert()
                return true
            }

            "prefs_key_clear_default_ptt_target" -> {
                presenter.clearPttTarget()
                return true
            }

            "prefs_key_dm_firmware" -> {
                presenter.doFirmwareUpdateCheck()
                return true
            }

            "prefs_key_user_number" -> {
                presenter.onUserMsisdnClicked()
                return true
            }

            "prefs_key_user_name" -> {
                presenter.view?.presentEditUserAccountView()
                return true
            }

            "prefs_key_dm_reset" -> {
                presenter.view?.presentResetConfirmationAlert()
                return true
            }

            "prefs_key_emerg_contacts" -> {
                presenter.view?.presentEmergencyContactsView()
                return true
            }

            "prefs_key_csm_assignments" -> {
                presenter.view?.presentCsmAssignmentsView()
                return true
            }

            "prefs_key_toc" -> {
                presenter.view?.presentTermsAndConditionsView()
                return true
            }

            "prefs_key_faq" -> {
                presenter.view?.presentFaqView()
                return true
            }

            else -> return super.onPreferenceTreeClick(preference)
        }
    }

    /**
     * Runs for every child fragment that attaches, so a search dialog restored by the child
     * manager is wired up again as well. Contact and group selections both feed the same presenter
     * method.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is ContactAndGroupSearchDialog) {
            val dialog = fragment
            dialog.contactSelection
                .subscribeBy { presenter.onDefaultPttTargetSelected(it) }
                .addTo(viewCreatedSubs)
            dialog.groupSelection
                .subscribeBy { presenter.onDefaultPttTargetSelected(it) }
                .addTo(viewCreatedSubs)
        }
    }

    /**
     * Posted to the UI thread. Once the reference is null, cancel is skipped, so a repeated call
     * does nothing.
     */
    override fun dismissCheckingForUpdateAlert() {
        activity?.runOnUiThread {
            checkingForUpdateAlert?.cancel()
            checkingForUpdateAlert = null
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays on screen until the presenter calls
     * dismissCheckingForUpdateAlert.
     */
    override fun presentCheckingForUpdateAlert() {
        activity?.runOnUiThread {
            val builder =
                AlertDialog.Builder(activity!!)
            builder.setTitle("Firmware Update")
            builder.setMessage("Checking for update...")
            builder.setCancelable(false)
            checkingForUpdateAlert = builder.show()
        }
    }

    /**
     * The preference screen the activity names as root (prefs_screen_key_root), kept in the file
     * AndroidDMPreferences reads, so the app and its service see what is set here.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must be set before setPreferencesFromResource, so that the inflated preferences
        // read and write this named file and not the default one.
        preferenceManager.sharedPreferencesName = "com.pridanex.directmode.preferences"
        setPreferencesFromResource(R.xml.settings, rootKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attaching here, after onCreatePreferences has inflated the screen, lets the presenter's
        // first summary calls find their preferences.
        presenter.onCreate(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Selections made in a dialog after this point are no longer forwarded to the presenter.
        viewCreatedSubs.clear()

        presenter.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dependencies are released here, not in onDestroyView, because the presenter and its
        // dependencies outlive a recreated view. Any lazy dependency not yet created is created by
        // this access and then disposed.
        serviceController.unbind()

        appPrefs.dispose()
        phoneManager.dispose()
        repository.dispose()
    }

    /**
     * As in each summary setter below, findPreference returns null when the key is missing, and
     * the as? cast yields null for a non-ListPreference; in either case the summary is left
     * unchanged.
     */
    override fun setGroupsModeSummary(value: String) {
        activity?.runOnUiThread {
            (findPreference("prefs_key_groups_mode") as? ListPreference)?.summary = value
        }
    }

    override fun setDefaultPttTargetSummary(value: String) {
        activity?.runOnUiThread {
            findPreference<Preference>("prefs_key_default_ptt_target")?.summary = value
        }
    }

    override fun setRangeSummary(value: String) {
        activity?.runOnUiThread {
            (findPreference("prefs_key_dm_power") as? ListPreference)?.summary = value
        }
    }

    override fun setFirmwareSummary(value: String) {
        activity?.runOnUiThread {
            findPreference<Preference>("prefs_key_dm_firmware")?.summary = value
        }
    }

    override fun setUserNameSummary(value: String) {
        activity?.runOnUiThread {
            findPreference<Preference>("prefs_key_user_name")?.summary = value
        }
    }

    override fun setUserMsisdnSummary(value: String) {
        activity?.runOnUiThread {
            findPreference<Preference>("prefs_key_user_number")?.summary = value
        }
    }

    /**
     * Unlike the summary setters, this is not posted to the UI thread, so the observer's
     * addPreferencesFromResource runs on the caller's thread.
     */
    override fun setEnableEngineeringSettings(enable: Boolean) {
        enableEngineeringSettings = enable
    }

    override fun setAlarmButtonTimerSummary(value: String) {
        activity?.runOnUiThread {
            (findPreference("prefs_key_emerg_btn_timer") as? ListPreference)?.summary = value
        }
    }

    override fun setEmergencyContactsSummary(value: String) {
        activity?.runOnUiThread {
            findPreference<Preference>("prefs_key_emerg_contacts")?.summary = value
        }
    }

    override fun setCloudUrlSummary(value: String) {
        activity?.runOnUiThread {
            (findPreference("prefs_key_pridanex_cloud_url") as? ListPreference)?.summary = value
        }
    }

    override fun setLocationAccuracyModeSummary(value: String) {
        activity?.runOnUiThread {
            (findPreference("prefs_key_location_accuracy_mode") as? ListPreference)?.summary =
                value
        }
    }

    override fun setCsmModelSummary(value: String) {
        activity?.runOnUiThread {
            findPreference<Preference>("prefs_key_csm_model")?.summary = value
        }
    }

    override fun setCsmStatusSummary(value: String) {
        activity?.runOnUiThread {
            findPreference<Preference>("prefs_key_csm_status")?.summary = value
        }
    }

    override fun presentPttOverlay() {
        //not implemented
    }

    override fun dismissPttOverlay() {
        //not implemented
    }

    /**
     * The toast is shown only when the host activity is a DMActivity; otherwise the call does
     * nothing.
     */
    override fun presentToast(message: String) {
        (activity as? DMActivity<*>)?.doPresentToast(message)
    }

    override fun presentFatalAlert(message: String) {
        logError(TAG, "presentFatalAlert: not implemented")
    }

    /**
     * The confirming action opens the firmware update screen through presenter.view, and the
     * trailing empty lambda makes the other action do nothing.
     */
    override fun presentUpdateAvailableAlert(currentVersion: String, latestVersion: String) {
        activity?.runOnUiThread {
            (activity!! as? DMActivity<*>)?.presentFirmwareUpdateAlert(
                currentVersion,
                latestVersion,
                { presenter.view?.presentFirmwareUpdateView() }) {}
        }
    }

    override fun presentEditUserAccountView() {
        activity?.runOnUiThread {
            logDebug(TAG, " Starting EditUserAccountActivity")
            startActivity(Intent(activity!!, EditUserAccountActivity::class.java))
        }
    }

    override fun presentEmergencyContactsView() {
        activity?.runOnUiThread {
            logDebug(TAG, "starting EmergencyContactsActivity")
            startActivity(Intent(activity!!, EmergencyContactsActivity::class.java))
        }
    }

    override fun presentFaqView() {
        activity?.runOnUiThread {
            logDebug(TAG, "starting FaqActivity")
            startActivity(Intent(activity!!, FaqActivity::class.java))
        }
    }

    override fun presentCsmAssignmentsView() {
        activity?.runOnUiThread {
            logDebug(TAG, "starting CsmAssignmentsActivity")
            startActivity(Intent(activity!!, CsmAssignmentsActivity::class.java))
        }
    }

    override fun presentFirmwareUpdateView() {
        activity?.runOnUiThread {
            logDebug(TAG, "starting FirmwareUpdateActivity")
            startActivity(Intent(activity!!, FirmwareUpdateActivity::class.java))
        }
    }

    override fun presentResetConfirmationAlert() {
        activity?.runOnUiThread {
            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle("Accessory Reset")
            builder.setMessage("The DirectMode accessory will be reset. Proceed?")
            // Reset goes through the presenter's service controller. If getCloudSettings returns
            // null, nothing is reset, and the dialog closes either way.
            builder.setPositiveButton("Reset") { dialog, _ ->
                presenter.serviceController.getCloudSettings()?.reset()
                dialog.cancel()
            }

            builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            builder.show()
        }
    }

    override fun presentTermsAndConditionsView() {
        activity?.runOnUiThread {
            logDebug(TAG, "starting TermsAndConditionsActivity")
            startActivity(Intent(activity!!, TermsAndConditionsActivity::class.java))
        }
    }

    override fun presentPttTargetSelectionAlert() {
        activity?.runOnUiThread {
            // The lookup uses the same tag that show uses below, so only one picker is kept in the
            // child manager at a time.
            if (childFragmentManager.findFragmentByTag(PTT_SELECTION_DIALOG_TAG) != null) {
                logError(TAG, "ptt target selection dialog is already showing")
                return@runOnUiThread
            }

            // Showing it through childFragmentManager makes this fragment's onAttachFragment
            // receive it and connect its selections to the presenter.
            ContactAndGroupSearchDialog.newInstance(
                R.drawable.ic_mic_none_white_36dp,
                R.string.title_select_ptt_target
            ).show(childFragmentManager, PTT_SELECTION_DIALOG_TAG)
        }
    }

    /**
     * This finishes the host activity, which closes the whole settings screen along with this
     * fragment.
     */
    override fun finish() {
        activity?.runOnUiThread {
            activity!!.finish()
        }
    }

    companion object {
        private const val TAG = "SettingsFragment"

        /**
         * Shared by the lookup and the show call in presentPttTargetSelectionAlert, so both must
         * keep using this same value.
         */
        private const val PTT_SELECTION_DIALOG_TAG = "ptt_selection_dialog"
    }
}
