/*
 * Drives the main screen. On launch it decides whether to show authentication or account setup, or
 * to start the cloud service after checking permissions. While resumed, it relays preference,
 * cloud-settings, account and push-to-talk streams into MainView. Subscriptions tied to the
 * resumed state go in resumedSubs, which onPause clears and each onResume rebuilds, while the
 * permission request lives in createdSubs until onDestroy. Every view call goes through a nullable
 * view, so events that arrive after onDestroy change nothing.
 */
package com.pridanex.directmode.presentation.main

import app.common.AppUtils
import app.collections.diff.ChatRepository
import app.groups.GroupType
import app.prefs.Preferences
import app.prefs.accountSetupComplete
import app.prefs.authenticated
import app.prefs.groupsMode
import app.prefs.groupsModeObservable
import device.connection.ConnectionStateSource
import device.permission.PermissionChecker
import device.permission.PermissionType
import cloud.update.CloudStateSource
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class MainPresenter(
    val prefs: Preferences,
    val repository: ChatRepository,
    private val permissionsManager: PermissionChecker,
    private val serviceController: CloudStateSource,
    private val pttButton: ConnectionStateSource

) : DMActivityPresenter<MainView>(
) {

    /**
     * Holds work that must outlive pause and resume, here the permission request, and is cleared
     * only in onDestroy.
     */
    private val createdSubs: CompositeDisposable = CompositeDisposable()
    private val resumedSubs: CompositeDisposable = CompositeDisposable()
    /**
     * Kept so that a later startObservingPttState call can remove the previous ptt observer from
     * resumedSubs, which also disposes it.
     */
    private var pttSubscription: Disposable? = null

    fun handleSettingsNavigation() {
        // A missing settings object and a missing pin both become an empty pin, which opens
        // settings without the pin alert.
        val settingsPin: String = repository.getCloudSettings()?.settingsPin ?: ""
        if (settingsPin.isEmpty()) {
            AppUtils.logInfo(TAG, "settings pin is empty, showing settings")
            view?.presentSettingsView()
        } else {
            AppUtils.logInfo(TAG, "showing settings pin alert")
            view?.presentSettingsPinAlert()
        }
    }

    override fun onDestroy() {
        // With the view dropped first, any late emission meets a null view and does nothing.
        view = null
        createdSubs.clear()
    }

    override fun onPause() {
        // clear disposes every resumed observer but leaves the container usable for the next
        // onResume.
        resumedSubs.clear()
        view?.dismissPttOverlay()
    }

    override fun onResume() {
        AppUtils.logInfo(TAG, "observing groups mode preference...")
        prefs.groupsModeObservable.subscribeBy(
            onError = { error -> AppUtils.logError(TAG, error, "error observing groups mode preference") },
            onNext = this::updateViewForGroupsMode
        ).addTo(resumedSubs)
        // Also called after a granted permission request; each call replaces the previous ptt
        // subscription, so at most one ptt observer is active.
        startObservingPttState()

        // flatMap merges the overlay stream of each emitted settings object: true presents the
        // overlay and false dismisses it.
        serviceController.observeCloudSettings()
                .flatMap { it.pttOverlayDisplayState }
                .subscribeBy(onNext = { displayOverlay ->
                    if(displayOverlay) view?.presentPttOverlay() else view?.dismissPttOverlay()
                })
                .addTo(resumedSubs)

        // Same settings source; each availability value is copied straight onto the view.
        serviceController.observeCloudSettings()
                .flatMap { it.dmAvailabilityStream }
                .subscribeBy(onNext = { available ->
                    view?.dmAvailable = available
                })
                .addTo(resumedSubs)

        AppUtils.logInfo(TAG, "observing user account...")
        repository.observeAccount().subscribeBy(
            onNext = { redraw -> AppUtils.logInfo(TAG, "user account updated")
                view?.setDrawerUserName(redraw.userName) },
            onError = { error -> AppUtils.logError(TAG, error, "error observing user account"); }
        ).addTo(resumedSubs)
    }

    /**
     * Only CHANNELS_AND_CODES turns channel-code mode on; every other group type turns it off.
     */
    private fun updateViewForGroupsMode(groupsMode: GroupType) {
        view?.isInChannelCodeMode = (
            if (GroupType.CHANNELS_AND_CODES == groupsMode) {
                AppUtils.logInfo(TAG, "putting view in CC mode")
                true
            } else {
                AppUtils.logInfo(TAG, "putting view in normal mode")
                false
            }
        )
    }

    /**
     * Checks run in order and stop at the first unmet step. Without authentication the auth view
     * is shown; with authentication but incomplete setup the setup view is shown; only when both
     * pass do the permission and service checks run.
     */
    fun performLaunchChecks() {
        val authenticated: Boolean = prefs.authenticated
        if (!authenticated) {
            AppUtils.logInfo(TAG, "authentication required, presenting auth view")
            view?.presentAuthenticationView()
        } else {
            val accountSetupCompleted: Boolean = prefs.accountSetupComplete
            if (!accountSetupCompleted) {
                AppUtils.logInfo(TAG, "account setup required, presenting view")
                view?.presentAccountSetupView()
            } else {
                performServiceStartChecks()
            }
        }
    }

    fun performServiceStartChecks() {
        // Both permissions must already be held to skip the request.
        val hasPermissions: Boolean = permissionsManager.hasPermission(PermissionType.RECORD_AUDIO)
                && permissionsManager.hasPermission(PermissionType.ACCESS_FINE_LOCATION)
        if (!hasPermissions) {
            AppUtils.logInfo(TAG, "AUDIO_RECORD & ACCESS_FINE_LOCATION permissions required, requesting...")
            permissionsManager.requestPermissions(11, PermissionType.RECORD_AUDIO, PermissionType.ACCESS_FINE_LOCATION)
                    .subscribeBy(onSuccess = { results ->
                        AppUtils.logInfo(TAG, "handling permissions results: $results")
                        when (results[PermissionType.RECORD_AUDIO]) {
                            false -> {
                                AppUtils.logWarning(TAG, "user denied audio record permission")
                                view?.presentFatalAlert("Audio record permission is required to use this application.")
                                }
                            else -> when (results[PermissionType.ACCESS_FINE_LOCATION]) {
                                false -> {
                                    AppUtils.logWarning(TAG, "user denied location permission")
                                    view?.presentFatalAlert("Location permission is required to use this application.")
                                }
                                else -> {
                                    AppUtils.logInfo(TAG, "audio permission granted, starting service")
                                    serviceController.start()
                                    // Once permissions are granted, this starts a fresh ptt
                                    // observer in place of any earlier one.
                                    startObservingPttState()
                                }
                            }
                        }
                    })
                    .addTo(createdSubs)
        } else {
            AppUtils.logInfo(TAG, "audio permission already granted, starting service")
            // No new ptt observer is started here, so the one from onResume stays in place.
            serviceController.start()
        }
    }

    private fun startObservingPttState() {
        AppUtils.logInfo(TAG, "observing ptt state...")
        pttSubscription?.let { resumedSubs.remove(it) }
        // Only presses matter. Outside CHANNELS_AND_CODES mode, a press with neither an active
        // contact nor an active group asks the user to pick a target.
        pttSubscription = pttButton.observeConnected().subscribeBy(onNext = { pressed ->
            if (pressed) {
                if (prefs.groupsMode != GroupType.CHANNELS_AND_CODES) {
                    val (activeContact, activeGroup) = repository.getContactGroupPair()
                    if (activeContact == null && activeGroup == null) {
                        AppUtils.logInfo(TAG,
                            "no ptt target assigned, presenting selection alert")
                        view?.presentPttTargetSelectionAlert()
                    }
                }
            } else {
                AppUtils.logInfo(TAG, "ptt release ignored")
            }
        }).addTo(resumedSubs)
    }

    companion object {
        const val TAG: String = "MainPresenter"

    }
}
