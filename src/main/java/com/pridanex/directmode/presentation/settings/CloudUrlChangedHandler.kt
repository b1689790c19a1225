/*
 * Shows each cloud URL value as its summary, logging it first, but only while the presenter holds
 * a view.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils

class CloudUrlChangedHandler(private val presenter: SettingsPresenter): (String) -> Unit {
    override fun invoke(url: String) {
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating cloud URL summary w/ '$url'")
            view.setCloudUrlSummary(url)
        }
    }
}
