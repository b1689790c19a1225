/*
 * For each emitted cloud service, subscribes to its availability and hands every flag to
 * WaitForDMAvailableHandler, passing the subscription with viewCreatedSubs to AppUtils.addTo.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils
import cloud.update.CloudUpdateService
import io.reactivex.rxkotlin.subscribeBy

class ServiceStartedHandler(private val presenter: SettingsPresenter): (CloudUpdateService) -> Unit {
    override fun invoke(service: CloudUpdateService) {
        AppUtils.addTo(service
                .observeAvailable()
                .subscribeBy(onNext = WaitForDMAvailableHandler(presenter)), presenter.viewCreatedSubs)
    }
}
