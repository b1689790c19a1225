package com.pridanex.directmode.presentation.settings

import app.common.AppUtils
import com.pridanex.directmode.domain.data.alarm.DMAlarmTriggerTime

/**
 * Turns the alarm hold interval into a summary.
 */
class AlarmTriggerTimeHandler(private val presenter: SettingsPresenter): (DMAlarmTriggerTime) -> Unit {
    override fun invoke(interval: DMAlarmTriggerTime) {
        // SHORT, MEDIUM and LONG map to 3, 4 and 5 seconds; LONG gives "Hold button for 5 sec.".
        val secs = when (interval) {
            DMAlarmTriggerTime.SHORT -> "3"
            DMAlarmTriggerTime.MEDIUM -> "4"
            DMAlarmTriggerTime.LONG -> "5"
        }
        // Built before the view check, so it is computed even with no view attached.
        val summary = "Hold button for $secs sec."
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating alarm button timer summary w/ '$summary'")
            view.setAlarmButtonTimerSummary(summary)
        }
    }
}
