/*
 * Applies one call-info update to the overlay. It fills the name and identity from the contact or
 * group, resets the duration to 00:00, and subscribes to the call's status stream with a
 * CallInfoStatusHandler.
 */
package com.pridanex.directmode.presentation.common.bottomsheet.ptt

import app.common.AppUtils.logInfo
import cloud.update.voice.CallInfoHolder
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class PttInfoMonitor(
    private val presenter: PttOverlayPresenter
) : (CallInfoHolder) -> Unit {
    override fun invoke(value: CallInfoHolder) {
        logInfo(TAG, "handling ptt call info update")

        value.contact?.let { contact ->
            logInfo(TAG, "contact = $contact")

            presenter.view?.apply {
                setNameText(contact.name)
                setIdentityText(contact.msisdn)
            }
        }
        // Runs after the contact branch, so when both are set the group name and speaker overwrite
        // the contact's texts.
        value.group?.let { group ->
            val speaker = value.speaker
            logInfo(TAG, "group = $group")
            logInfo(TAG, "speaker = $speaker")

            presenter.view?.apply {
                setNameText("${group.name} (Group)")
                setIdentityText(speaker?.name)
            }
        }
        presenter.view?.setDurationText("00:00")
        // Added to startedSubs so that presenter.onStop cancels it; serialize keeps status
        // emissions from overlapping.
        value.statusSubject.serialize().subscribeBy(
            onNext = CallInfoStatusHandler(presenter, value)
        ).addTo(presenter.startedSubs)
    }
}
