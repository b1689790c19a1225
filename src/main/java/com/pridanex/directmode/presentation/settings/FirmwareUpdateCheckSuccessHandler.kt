/*
 * Ends a successful firmware check. Both branches first close the checking alert. Then it shows
 * either an up-to-date toast, or an update alert with the device's version string and the latest
 * version string.
 */
package com.pridanex.directmode.presentation.settings

import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult

class FirmwareUpdateCheckSuccessHandler(private val presenter: SettingsPresenter) : (UpdateCheckResult) -> Unit {
    override fun invoke(result: UpdateCheckResult) {
        if (result.updateRequired.not()) {
            presenter.view?.apply {
                dismissCheckingForUpdateAlert()
                presentToast("Firmware is up to date!")
            }
        } else {
            presenter.view?.apply {
                dismissCheckingForUpdateAlert()
                presentUpdateAvailableAlert(result.deviceInfo.versionString, result.latestInfo.versionString)
            }
        }
    }
}
