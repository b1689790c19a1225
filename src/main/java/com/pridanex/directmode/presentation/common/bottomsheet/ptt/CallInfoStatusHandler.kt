/*
 * Handles each voice-state update of one call: the view gets the state first, then SPEAKING or
 * LISTENING restarts the elapsed-time tick subscription and FAILED or FINISHED ends it.
 */
package com.pridanex.directmode.presentation.common.bottomsheet.ptt

import cloud.update.voice.CallInfoHolder
import app.core.radio.domain.voice.state.VoiceState
import io.reactivex.rxkotlin.subscribeBy

class CallInfoStatusHandler(
    private val presenter: PttOverlayPresenter,
    private val info: CallInfoHolder
) : (VoiceState) -> Unit {
    override fun invoke(value: VoiceState) {
        presenter.view?.setCallStatus(value)

        when (value) {
            // Each ACTIVE or LISTENING update starts a new tick subscription after disposing
            // the old one.
            VoiceState.SPEAKING,
            VoiceState.LISTENING -> {
                presenter.durationTimerSub?.dispose()
                // Stored on the presenter so that its onStop, or the next state update, can
                // dispose it.
                presenter.durationTimerSub = info.elapsedTicks.subscribeBy(
                    onNext = DurationTickHandler(presenter))
            }
            VoiceState.FAILED, VoiceState.FINISHED -> {
                presenter.durationTimerSub?.dispose()
                // Nulled so that later disposal calls skip it.
                presenter.durationTimerSub = null
            }
            else -> Unit
        }
    }
}
