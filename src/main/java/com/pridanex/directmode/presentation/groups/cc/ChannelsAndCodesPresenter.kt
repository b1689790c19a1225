/*
 * Watches the stored channel and code selections together and turns each pair into spinner
 * positions, the code spinner's enabled state, exit-button visibility and a status line for the
 * attached view. combineLatest emits only after both preferences have produced a value, then again
 * on every change of either. setupChannelAndCode is called after the view is set, and
 * onDestroyView drops both the view and the subscription, after which the same instance can
 * subscribe again.
 */
package com.pridanex.directmode.presentation.groups.cc

import app.prefs.Preferences
import app.prefs.channelSelectionObservable
import app.prefs.codeSelectionObservable
import app.shared.core.platform.common.logging.logError
import app.shared.core.platform.common.logging.logInfo
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

class ChannelsAndCodesPresenter(val preferences: Preferences): DMFragmentPresenter<ChannelsAndCodesView>() {
    /**
     * Holds the preference subscription, and clear() in onDestroyView disposes it while leaving
     * the container usable for a later subscribe.
     */
    val viewCreatedSubs = CompositeDisposable()

    fun setupChannelAndCode() {
        with(preferences) {
            viewCreatedSubs += Observables.combineLatest(channelSelectionObservable, codeSelectionObservable)
                .subscribeBy(
                    onError = { error ->
                        logError("error observing channel/code prefs", error)
                    },
                    onNext = this@ChannelsAndCodesPresenter::preferencesUpdated
                )
        }
    }

    private fun preferencesUpdated(selection: Pair<Int, Int>) {
        val (newChannelSelection, newCodeSelection) = selection
        logInfo("preferences updated: ch = $newChannelSelection, code = $newCodeSelection")
        // Stored channel -1 (not listening) becomes spinner position 0, stored 0 becomes position
        // 1, and stored 2 becomes position 3.
        val channelSpinnerChoice = newChannelSelection + 1
        val codeSpinnerChoice = newCodeSelection
        // Once onDestroyView has set view to null, a late emission changes nothing.
        view?.apply {
            setChannelSpinnerSelection(channelSpinnerChoice)
            // For zero and one, code can only be zero
            if (channelSpinnerChoice <= 1) {
                setCodeSpinnerEnabled(false)
                setCodeSpinnerSelection(0)
                logInfo("disabled and reset code spinner")
            } else {
                setCodeSpinnerEnabled(true)
                setCodeSpinnerSelection(codeSpinnerChoice)
            }
            // The final branch is reached only when the stored channel is below -1, or when a real
            // channel is paired with a negative code.
            val statusText = when {
                channelSpinnerChoice == 0 -> "None"

                channelSpinnerChoice == 1 -> "Broadcast (All)"

                channelSpinnerChoice > 1 && codeSpinnerChoice == 0 -> {
                    // Subtracting one gives back the stored channel, so stored channel 2 with code
                    // 0 reads Channel 2 Broadcast.
                    val channelNumber = channelSpinnerChoice - 1
                    "Broadcast (All), Channel $channelNumber Broadcast"
                }

                channelSpinnerChoice > 1 && codeSpinnerChoice > 0 -> {
                    val channelNumber = channelSpinnerChoice - 1
                    val codeNumber = codeSpinnerChoice
                    "Broadcast (All), Channel $channelNumber Broadcast, Channel $channelNumber Code $codeNumber"
                }

                else -> "??"
            }
            // When not listening, hide the exit button
            setExitButtonVisible(channelSpinnerChoice != 0)
            setStatusText("Listening on: $statusText")
        }
    }

    override fun onDestroyView() {
        view = null
        viewCreatedSubs.clear()
    }
}
