/*
 * Display contract that the PTT presenter's handlers drive: name, identity and duration texts plus
 * call status, each nullable.
 */
package com.pridanex.directmode.presentation.common.bottomsheet.ptt

import app.core.radio.domain.voice.state.VoiceState
import com.pridanex.directmode.presentation.common.DMView

interface PttOverlayView : DMView {

    fun setNameText(value: String?)

    fun setIdentityText(value: String?)

    fun setDurationText(value: String?)

    fun setCallStatus(state: VoiceState?)

}
