/*
 * Shows each location accuracy label as its summary, logging it first, but only while the
 * presenter has a view attached.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils

class LocationAccuracyHandler(private val presenter: SettingsPresenter): (String) -> Unit {
    override fun invoke(label: String) {
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating location accuracy mode summary w/ '$label'")
            view.setLocationAccuracyModeSummary(label)
        }
    }
}
