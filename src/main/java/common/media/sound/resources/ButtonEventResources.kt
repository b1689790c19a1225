package common.media.sound.resources

import alerts.control.ButtonEvent
import com.pridanex.directmode.R

/**
 * The raw sound resource played for each button event.
 */
val ButtonEvent.androidResourceId: Int
    get() = when (this) {
        ButtonEvent.PTT_START -> R.raw.ptt_start
        ButtonEvent.ROGER_BEEP_POSITIVE -> R.raw.roger_beep_positive
        ButtonEvent.ROGER_BEEP_NEGATIVE -> R.raw.roger_beep_negative
        ButtonEvent.FLOOR_RELEASED -> R.raw.floor_released
        ButtonEvent.ALARM_SIREN -> R.raw.alarm_siren
    }
