/*
 * Drives the settings screen. onCreate attaches the view and feeds each preference, CSM,
 * repository and cloud stream to a small handler, which formats a summary and pushes it to the
 * view. Subscriptions go into viewCreatedSubs, and onDestroyView clears it after dropping the
 * view, so every handler checks presenter.view before writing. The PTT target methods change the
 * repository and then re-read it to refresh the summary. The firmware check runs on the io
 * scheduler and reports through the two firmware handlers, and a tap counter unlocks engineering
 * settings.
 */
package com.pridanex.directmode.presentation.settings

import app.prefs.Preferences
import app.csm.api.ChannelSource
import app.collections.diff.ChatRepository
import cloud.update.CloudStateSource
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import app.prefs.alarmTriggerTimeObservable
import app.prefs.groupsModeObservable
import app.prefs.locationAccuracyModeObservable
import app.prefs.powerLevelObservable
import app.prefs.PairToRadioBand
import app.csm.api.CodeSetType
import app.groups.Group2
import n.a.a.i.c.contact.Contact2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * Log tag shared by the handlers in this package; internal keeps it within the module.
 */
internal const val PRESENTER_NAME = "SettingsPresenter"

class SettingsPresenter(
        val serviceController: CloudStateSource,
        val preferences: Preferences,
        val csmManager: ChannelSource,
        val repository: ChatRepository
) : DMFragmentPresenter<SettingsView>() {

    /**
     * Holds the subscriptions made while a view exists; handler classes add to it as well. It is
     * cleared rather than disposed, so a later onCreate can reuse it.
     */
    val viewCreatedSubs = CompositeDisposable()
    /**
     * Not reset in this class, so taps accumulate over the presenter's lifetime.
     */
    var userMsisdnClickCount = 0

    /** Attaches the view and pushes each setting's summary to it as the setting changes. */
    fun onCreate(view: SettingsView) {
        // The view is set before subscribing, so any stream that emits at once finds a view
        // instead of dropping its first value.
        this.view = view
        preferences.groupsModeObservable.map(GroupsModeLabel()).subscribeBy(onNext = GroupsModeHandler(this)).addTo(viewCreatedSubs)
        preferences.powerLevelObservable.map(PowerLevelUiString()).subscribeBy(onNext = AccessorySummaryHandler(this)).addTo(viewCreatedSubs)
        preferences.locationAccuracyModeObservable.map(LocationAccuracyLabel()).subscribeBy(onNext = LocationAccuracyHandler(this)).addTo(viewCreatedSubs)
        // observeStrings emits pairs; only the second element reaches the handler as the URL.
        preferences.observeStrings("prefs_key_pridanex_cloud_url").map { it.second }.subscribeBy(onNext = CloudUrlChangedHandler(this)).addTo(viewCreatedSubs)
        // No label mapper here, since AlarmTriggerTimeHandler builds its own text from the enum.
        preferences.alarmTriggerTimeObservable.subscribeBy(onNext = AlarmTriggerTimeHandler(this)).addTo(viewCreatedSubs)
        preferences.observeStrings("prefs_key_csm_model").map(PairToRadioBand<Pair<String, String>, CodeSetType>()).subscribeBy(onNext = CsmModelChangedHandler(this)).addTo(viewCreatedSubs)
        csmManager.observeCsmEnabled().subscribeBy(onNext = CsmStatusChangedHandler(this)).addTo(viewCreatedSubs)
        repository.observeContactList().map(CollectionSelector()).map(ListSizeSelector()).subscribeBy(onNext = EmergencyContactCountHandler(this)).addTo(viewCreatedSubs)
        // The only stream here with an error handler, and it only logs; the other subscriptions
        // fall back to RxKotlin's default error handling.
        repository.observeAccount().subscribeBy(onNext = UserAccountHandler(this), onError = UserAccountErrorHandler).addTo(viewCreatedSubs)
        serviceController.observeCloudSettings().subscribeBy(onNext = ServiceStartedHandler(this)).addTo(viewCreatedSubs)
        // Called after the cloud settings subscription exists, so any emission that start causes
        // can reach ServiceStartedHandler.
        serviceController.start()
        // The PTT target comes from a direct repository read, not a stream, so it is filled once
        // here.
        showPttTarget()
    }

    /** The chosen contact or group becomes the one default PTT target. */
    fun onDefaultPttTargetSelected(contact: Contact2) {
        repository.setPttTargetContact(contact)
        showPttTarget()
    }

    fun onDefaultPttTargetSelected(group: Group2) {
        repository.setPttTargetGroup(group)
        showPttTarget()
    }

    fun clearPttTarget() {
        repository.clearPttTarget()
        showPttTarget()
    }

    private fun showPttTarget() {
        // A null pair leaves the summary unchanged. Otherwise the contact's name wins over the
        // group's, and "None" is shown when both are null.
        val (contact, group) = repository.contactGroupPair ?: return
        view?.setDefaultPttTargetSummary(contact?.name ?: group?.name ?: "None")
    }

    /** Shows the checking alert, then the check's outcome. */
    fun doFirmwareUpdateCheck() {
        // Without a cloud service the method toasts and returns early; the trailing ?: Unit keeps
        // the return type valid when view is null.
        val service = serviceController.getCloudSettings() ?: return view?.presentToast("No accessory connected.") ?: Unit
        view?.presentCheckingForUpdateAlert()
        // Subscribed on the io scheduler with no observeOn here, so the result handlers run on the
        // thread the source emits on.
        service.checkForFirmwareUpdate()
            .subscribeOn(Schedulers.io())
            .subscribe({ result -> result?.let(FirmwareUpdateCheckSuccessHandler(this)) }, FirmwareUpdateCheckErrorHandler(this))
            .addTo(viewCreatedSubs)
    }

    /** Tapping the number [ENGINEERING_CLICKS] times opens the engineering settings. */
    fun onUserMsisdnClicked() {
        // The pre-increment makes the seventh tap enable engineering settings; every later tap is
        // past the value and does nothing.
        if (++userMsisdnClickCount == ENGINEERING_CLICKS) view?.setEnableEngineeringSettings(true)
    }

    override fun onDestroyView() {
        // The view is dropped before clearing, so a handler still running sees null and skips its
        // UI update.
        view = null
        viewCreatedSubs.clear()
    }

    companion object {
        const val ENGINEERING_CLICKS = 7
    }
}
