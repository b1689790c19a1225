/*
 * Presenter for the PTT overlay. On start it waits for cloud settings and chains handlers from
 * service to call info to status to duration ticks. Every link up to status lands in startedSubs,
 * while the duration timer is held apart in durationTimerSub and replaced on each status update.
 */
package com.pridanex.directmode.presentation.common.bottomsheet.ptt

import app.common.AppUtils.logInfo
import cloud.update.CloudStateSource
import com.pridanex.directmode.presentation.common.bottomsheet.DMBottomSheetPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

internal const val TAG = "PttOverlayPresenter"

class PttOverlayPresenter(
    private val serviceController: CloudStateSource
) : DMBottomSheetPresenter<PttOverlayView>() {

    val startedSubs = CompositeDisposable()
    var durationTimerSub: Disposable? = null

    override fun onStart() {
        logInfo(TAG, "onStart")

        logInfo(TAG, "waiting for service...")
        serviceController.observeCloudSettings().subscribeBy(
            onNext = ServiceReadyHandler(this)).addTo(startedSubs)
    }

    override fun onStop() {
        logInfo(TAG, "onStop")

        // Uses clear rather than dispose, so the same composite still accepts subscriptions on the
        // next onStart.
        startedSubs.clear()
        durationTimerSub?.dispose()
    }

}
