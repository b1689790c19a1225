/*
 * Picks one of two fixed status lines from the CSM enabled flag through choose, then logs it and
 * shows it, but only when a view is attached.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils
import common.ext.core.helpers.ChoiceUtils.choose

class CsmStatusChangedHandler(private val presenter: SettingsPresenter): (Boolean) -> Unit {
    override fun invoke(isConnected: Boolean) {
        presenter.view?.let { view ->
            val statusText = choose(isConnected, "CSM connected.", "Nothing connected.")
            AppUtils.logInfo(PRESENTER_NAME, "updating CSM status w/ '$statusText'")
            view.setCsmStatusSummary(statusText)
        }
    }
}
