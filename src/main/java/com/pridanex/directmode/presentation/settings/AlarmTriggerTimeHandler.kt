/*
 * Builds a hold-button summary from the alarm trigger time and pushes it to the view if one is
 * attached; the text is built even when there is no view.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils
import n.a.a.i.c.interval.SyncInterval as DMAlarmTriggerTime

class AlarmTriggerTimeHandler(private val presenter: SettingsPresenter): (DMAlarmTriggerTime) -> Unit {
    override fun invoke(interval: DMAlarmTriggerTime) {
        // THREE_SEC, FOUR_SEC and FIVE_SEC map to 3, 4 and 5 seconds; FIVE_SEC gives "Hold button for 5 sec.".
        val secs = when (interval) {
            DMAlarmTriggerTime.THREE_SEC -> "3"
            DMAlarmTriggerTime.FOUR_SEC -> "4"
            DMAlarmTriggerTime.FIVE_SEC -> "5"
        }
        val summary = "Hold button for $secs sec."
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating alarm button timer summary w/ '$summary'")
            view.setAlarmButtonTimerSummary(summary)
        }
    }
}
