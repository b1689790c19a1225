/*
 * Turns the contact count into a summary with singular or plural wording and shows it if a view is
 * attached.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils

class EmergencyContactCountHandler(private val presenter: SettingsPresenter): (Int) -> Unit {
    override fun invoke(numSelected: Int) {
        // Zero and one get fixed text; any other value, negative ones included, takes the else
        // branch, so 3 gives "3 contacts assigned."
        val selectionSummary = when (numSelected) {
            0 -> "No contacts assigned."
            1 -> "1 contact assigned."
            else -> "$numSelected contacts assigned."
        }
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating emergency contacts summary w/ '$selectionSummary'")
            view.setEmergencyContactsSummary(selectionSummary)
        }
    }
}
