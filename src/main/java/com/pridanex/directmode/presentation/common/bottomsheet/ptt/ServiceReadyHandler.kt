/*
 * When the cloud-settings stream delivers a service, subscribes to its voice-handler stream so
 * that each call-info update reaches a PttInfoMonitor. The subscription joins startedSubs and ends
 * with presenter.onStop.
 */
package com.pridanex.directmode.presentation.common.bottomsheet.ptt

import app.common.AppUtils.logInfo
import cloud.update.CloudUpdateService
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ServiceReadyHandler(
    private val presenter: PttOverlayPresenter
) : (CloudUpdateService) -> Unit {
    override fun invoke(value: CloudUpdateService) {
        logInfo(TAG, "monitoring ptt call info...")
        value.observeVoiceHandlers().subscribeBy(
            onNext = PttInfoMonitor(presenter)
        ).addTo(presenter.startedSubs)
    }
}
