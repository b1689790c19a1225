/*
 * Drives the firmware update screen. Once the accessory is reported available, or the screen calls
 * startUpdate, it unpauses the current update service and checks versions. Only when an update is
 * required does it stream update state and progress to the view, then wait a fixed period before
 * showing success. Every subscription goes into startedSubs, which onStop clears before pausing
 * the service, so a stopped screen gets no further callbacks. Each stage's error ends in its own
 * alert.
 */
package com.pridanex.directmode.presentation.firmware

import app.common.AppUtils
import app.localization.localized
import cloud.update.CloudStateSource as CloudUpdatesService
import com.seldaria.core.firmware.cloud.update.CloudUpdater
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import device.state.DeviceStateController as DMStateController
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * Firmware update logic. This waits for the accessory to become available,
 * and it starts, pauses, and resumes updates appropriately.
 */
class FirmwareUpdatePresenter(
		val phoneManager: DMStateController,
		val serviceController: CloudUpdatesService
) : DMActivityPresenter<FirmwareUpdateView>() {
	companion object {
		val STATUS_WAITING = "Waiting".localized()
		val STATUS_CHECKING_FOR_UPDATE = "Checking for update".localized()
		val STATUS_DOWNLOADING_UPDATE = "Downloading update".localized()
		val STATUS_FLASHING_UPDATE = "Flashing update".localized()
		val STATUS_WAITING_FOR_ACCESSORY = "Waiting for accessory".localized()

		private const val TAG = "FirmwareUpdatePresenter"
	}

	/**
	 * The first availability value of true must arrive within this window, 3000 ms by default, or
	 * the timeout errors into the accessory-unavailable alert.
	 */
	var dmAvailabilityTimeoutMillis: Long = 3 * 1000
	/**
	 * After progress reaches 100, the success alert waits this long, 2000 ms by default.
	 */
	var dmResetWaitPeriodMillis: Long = 2 * 1000

	/**
	 * Cleared, not disposed, in onStop, so it can take new subscriptions on a later start.
	 */
	val startedSubs = CompositeDisposable()

	fun onCreate(view: FirmwareUpdateView) {
		this.view = view

		view.setCurrentVersionText(STATUS_WAITING)
		view.setUpdateVersionText(STATUS_WAITING)
		view.setStatusText(STATUS_WAITING)
		view.setUpdateProgress(0)
	}

	override fun onStart() {
		view?.presentStartConfirmationAlert()
	}

	/**
	 * switchMap follows whichever service is current and drops the availability stream of a
	 * replaced one.
	 */
	fun waitForAccessory() {
		// Completes once the current update service reports the DM as available
		AppUtils.addTo(serviceController.services
				.switchMap { it.availability }
				.filter { it }
				.timeout(dmAvailabilityTimeoutMillis, TimeUnit.MILLISECONDS)
				.take(1)
				.subscribeBy(onError = { onDmError(it) }, onComplete = { onDmAvailable() }), startedSubs)
	}

	/**
	 * Clearing first cancels pending callbacks, so the pause below is not undone by a late
	 * onDmAvailable.
	 */
	override fun onStop() {
		startedSubs.clear()
		serviceController.currentService()?.isPaused = true
	}

	/** The screen's names for the ends of its own wait for the accessory. */
	fun startUpdate() = onDmAvailable()

	fun directModeUnavailable(e: Throwable) = onDmError(e)

	private fun onDmAvailable() {
		AppUtils.logInfo(TAG, "DM is available")

		// onStop may have paused the service, so it is unpaused before any check starts.
		serviceController.currentService()?.isPaused = false

		checkVersionsAndUpdate()
	}

	private fun checkVersionsAndUpdate() {
		// With no current service nothing happens, and the view keeps its last status.
		val service = serviceController.currentService() ?: return

		AppUtils.logInfo(TAG, "checking versions...")
		AppUtils.addTo(service
				.checkVersions()
				.subscribeBy(onError = {
					AppUtils.logWarning(TAG, "update check failed: $it")
					view?.presentUpdateServerErrorAlert()

				}, onSuccess = { result ->
					if (!result.updateRequired) {
						AppUtils.logDebug(TAG, "firmware is already up to date")
						view?.presentAlreadyUpToDateAlert()

						// Returns only from this lambda, so no update starts.
						return@subscribeBy
					}

					view?.setCurrentVersionText(result.deviceInfo.versionString)
					view?.setUpdateVersionText(result.latestInfo.versionString)

					doUpdate()
				}), startedSubs)
	}

	/**
	 * Items pair an updater state with a percentage, and takeUntil passes on the item whose
	 * percentage is 100 before completing, so the view shows 100 before updateCompleted runs.
	 */
	private fun doUpdate() {
		val service = serviceController.currentService() ?: return

		AppUtils.logInfo(TAG, "starting update...")
		AppUtils.addTo(service
				.startFirmwareUpdate()
				.takeUntil { it.second == 100 }
				.subscribeBy(onError = {
					AppUtils.logError(TAG, it, "firmware update failed!")
					view?.presentUpdateFailureAlert()

				}, onComplete = {
					updateCompleted()

				}, onNext = {
					val statusText: String = when (it.first) {
						CloudUpdater.State.IDLE -> "Idle"
						CloudUpdater.State.CHECKING_FOR_UPDATE -> STATUS_CHECKING_FOR_UPDATE
						CloudUpdater.State.DOWNLOADING_UPDATE -> STATUS_DOWNLOADING_UPDATE
						CloudUpdater.State.FLASHING_UPDATE -> STATUS_FLASHING_UPDATE

						else -> ""
					}

					view?.setStatusText(statusText)
					view?.setUpdateProgress(it.second)
				}), startedSubs)
	}

	private fun updateCompleted() {
		AppUtils.logInfo(TAG, "update complete, waiting for DM to reset...")
		view?.setStatusText(STATUS_WAITING_FOR_ACCESSORY)

		// The timer emits once and completes, which triggers the success alert.
		AppUtils.addTo(Observable
				.timer(dmResetWaitPeriodMillis, TimeUnit.MILLISECONDS)
				.subscribeBy(onComplete = {
					view?.presentUpdateSuccessAlert()
				}), startedSubs)
	}

	private fun onDmError(e: Throwable) {
		AppUtils.logWarning(TAG, "error waiting for DM: $e")
		view?.presentDMUnavailableAlert()
	}
}
