/*
 * Shows each power-level label as the range summary, logging it first, but only while the
 * presenter has a view.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils

class AccessorySummaryHandler(private val presenter: SettingsPresenter): (String) -> Unit {
    override fun invoke(summary: String) {
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating range summary w/ '$summary'")
            view.setRangeSummary(summary)
        }
    }
}
