/*
 * Shows firmware update progress and alerts for FirmwareUpdatePresenter, which is created lazily
 * with the activity's phone manager and service controller and bound in onCreate. The presenter
 * drives the screen through the view methods, and the version, status and progress setters post
 * their work to the UI thread. Before an update starts, the confirmation alert's start button
 * checks the phone manager, starts the service and waits for DM availability before calling
 * presenter.startUpdate. The screen stays on from onCreate to onDestroy, and back presses do not
 * close it.
 */
package com.pridanex.directmode.presentation.firmware

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_firmware_update.*
import app.common.AppUtils.logDebug
import app.common.AppUtils.logInfo
import app.common.AppUtils.logWarning

/** The firmware update view. */
class FirmwareUpdateActivity: DMActivity<FirmwareUpdatePresenter>(), FirmwareUpdateView {
    override val presenter by lazy { FirmwareUpdatePresenter(phoneManager, serviceController) }

    /**
     * Does not call super, so the back button never finishes the activity.
     */
    override fun onBackPressed() {
        logInfo("FirmwareUpdateActivity", "ignoring back press")
        // ignore back button
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_firmware_update)
        // Keeps the display on while this screen is shown; onDestroy clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        presenter.onCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * PTT overlay requests are ignored here; both overlay methods do nothing.
     */
    override fun dismissPttOverlay() {}

    override fun presentAlreadyUpToDateAlert() {
        logInfo("FirmwareUpdateActivity", "showing already up to date alert")
        // Each fixed failure alert passes its own title and message strings to
        // doPresentFatalErrorAlert, while presentFatalAlert passes only a message.
        doPresentFatalErrorAlert(
                title = getString(R.string.title_fw_update_unnecessary),
                message = getString(R.string.msg_fw_up_to_date)
        )
    }

    override fun presentBatteryTooLowAlert(currentLevel: Float, minimumLevel: Float) {
        logInfo("FirmwareUpdateActivity", "showing battery too low alert")
        doPresentFatalErrorAlert(
                title = getString(R.string.title_fw_update_batt_too_low),
                message = getString(R.string.fmt_fw_update_batt_low, currentLevel, minimumLevel)
        )
    }

    override fun presentDMUnavailableAlert() {
        logInfo("FirmwareUpdateActivity", "showing DM unavailable alert")
        doPresentFatalErrorAlert(
                title = getString(R.string.title_fw_update_dm_unavail),
                message = getString(R.string.msg_fw_update_dm_unavail)
        )
    }

    override fun presentFatalAlert(message: String) {
        doPresentFatalErrorAlert(message = message)
    }

    override fun presentPttOverlay() {}

    /**
     * Wrapped in runOnUiThread so the presenter may call it from any thread.
     */
    override fun presentStartConfirmationAlert() = runOnUiThread {
        logInfo("FirmwareUpdateActivity", "showing start confirmation alert")
        AlertDialog.Builder(this).apply {
            setTitle(R.string.title_fw_update)
            setMessage(R.string.msg_fw_update_confirmation)
            setPositiveButton(R.string.action_start_update) { dialog, _ ->
                dialog.cancel()

                // Check battery before attempting update
                logDebug("FirmwareUpdatePresenter", "checking battery status")
                with(presenter.phoneManager) {
                    // A signalLevel of 0.10 with isEmulator false fails the check below and shows
                    // the too-low alert with 0.15 as the minimum, while isEmulator true skips the
                    // level check.
                    val batteryLevel = signalLevel
                    val isSimAvailable = isEmulator
                    logDebug("FirmwareUpdatePresenter", "battery level = $batteryLevel, charging = $isSimAvailable")

                    // Charging or at least 15% battery is required to update
                    if (isSimAvailable || (batteryLevel >= 0.15f)) {
                        logDebug("FirmwareUpdatePresenter", "starting service")
                        presenter.serviceController.start()
                        logDebug("FirmwareUpdatePresenter", "waiting 3 seconds for DM to become available")
                        // Flattens each services emission into its availability stream, takes the
                        // first true value and turns it into a completion. A timeout after
                        // presenter.dmAvailabilityTimeoutMillis, or the stream ending with no true
                        // value, reaches presenter::directModeUnavailable instead of startUpdate.
                        presenter.serviceController.services
                                .flatMap { it.availability }
                                .filter { it }
                                .take(1)
                                .firstOrError()
                                .ignoreElement()
                                .timeout(presenter.dmAvailabilityTimeoutMillis, TimeUnit.MILLISECONDS)
                                .run {
                                    // The subscription is added to presenter.startedSubs, so
                                    // disposing that set cancels the wait.
                                    subscribeBy(
                                            onComplete = { presenter.startUpdate() },
                                            onError = presenter::directModeUnavailable)
                                }
                                .addTo(presenter.startedSubs)
                    }
                    else {
                        logWarning("FirmwareUpdatePresenter", "battery is too low to update")
                        presenter.view?.presentBatteryTooLowAlert(presenter.phoneManager.signalLevel, 0.15f)
                    }
                }
            }
            setNegativeButton(R.string.action_cancel) { dialog, _ ->
                dialog.cancel()
                // Cancelling finishes the screen without starting the service.
                presenter.view?.finish()
            }
        }.show()
    }

    /**
     * Toasts are dropped on this screen.
     */
    override fun presentToast(message: String) = Unit

    override fun presentUpdateFailureAlert() {
        logInfo("FirmwareUpdateActivity", "showing update failure alert")
        doPresentFatalErrorAlert(
                title = getString(R.string.title_fw_update_fail),
                message = getString(R.string.msg_fw_update_fail)
        )
    }

    override fun presentUpdateServerErrorAlert() {
        logInfo("FirmwareUpdateActivity", "showing update server error alert")
        doPresentFatalErrorAlert(
                title = getString(R.string.title_fw_update_server_err),
                message = getString(R.string.msg_fw_update_server_err)
        )
    }

    override fun presentUpdateSuccessAlert() = runOnUiThread {
        logInfo("FirmwareUpdateActivity", "showing update success alert")
        AlertDialog.Builder(this).apply {
            // The dialog can't be cancelled, so the only way out is OK, which stops the current
            // service, if there is one, and finishes the screen.
            setCancelable(false)
            setTitle(getString(R.string.title_fw_update_success))
            setMessage(getString(R.string.msg_fw_update_success))
            setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
                presenter.serviceController.current()?.stop()
                presenter.view?.finish()
            }
        }.show()
    }

    override fun setCurrentVersionText(value: String) = runOnUiThread {
        currentVersion.text = value
    }

    override fun setStatusText(value: String) = runOnUiThread {
        status.text = value
    }

    override fun setUpdateProgress(value: Int) = runOnUiThread {
        // Animates the bar to value and writes the same number through fmt_fw_update_progress, so
        // 42 moves the bar to 42 and formats 42 into the percentage label.
        progressBar.setProgress(value, true)
        percentage.text = getString(R.string.fmt_fw_update_progress, value)
    }

    override fun setUpdateVersionText(value: String) = runOnUiThread {
        updateVersion.text = value
    }
}
