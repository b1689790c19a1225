/*
 * Shows each groups mode label as its summary, logging it first, but only while the presenter has
 * a view attached.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils

class GroupsModeHandler(private val presenter: SettingsPresenter): (String) -> Unit {
    override fun invoke(groupMode: String) {
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating groups mode summary w/ '$groupMode'")
            view.setGroupsModeSummary(groupMode)
        }
    }
}
