/*
 * After a failed firmware check, closes the checking alert and shows a retry toast; the error is
 * not inspected.
 */
package com.pridanex.directmode.presentation.settings

class FirmwareUpdateCheckErrorHandler(private val presenter: SettingsPresenter) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        presenter.view?.apply {
            dismissCheckingForUpdateAlert()
            presentToast("Error checking for update. Try again later.")
        }
    }
}
