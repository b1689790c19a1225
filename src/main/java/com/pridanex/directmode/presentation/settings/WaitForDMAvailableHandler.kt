/*
 * Reacts to accessory availability. When available and cloud settings exist, it reads the firmware
 * once and shows its version. When unavailable, it shows that no accessory is connected.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils
import io.reactivex.rxkotlin.subscribeBy

class WaitForDMAvailableHandler(private val presenter: SettingsPresenter) : (Boolean) -> Unit {
    override fun invoke(isAvailable: Boolean) {
        if (isAvailable) {
            // If getCloudSettings returns null while available, the summary is left as it was;
            // firmware read errors are swallowed.
            presenter.serviceController.getCloudSettings()?.let { serviceProvider ->
                AppUtils.addTo(serviceProvider.observeFirmware()
                        .subscribeBy(
                                onError = { },
                                onSuccess = { presenter.view?.setFirmwareSummary("Current version: ${it.versionString}") }),
                        presenter.viewCreatedSubs)
            }
        } else {
            presenter.view?.setFirmwareSummary("No accessory connected.")
        }
    }
}
