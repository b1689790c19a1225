/*
 * Shows the FAQ page in a WebView with zoom and JavaScript enabled, and while resumed passes PTT
 * overlay display states from the service's cloud updates to handlePttOverlayAction. onCreate
 * builds the screen and starts the service controller, onResume subscribes, and onPause clears
 * that subscription.
 */
package com.pridanex.directmode.presentation.faq

import android.annotation.SuppressLint
import android.os.Bundle
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import com.pridanex.directmode.presentation.common.activity.EmptyActivityPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_faq.*
import app.device.pridanex.PridanexPhoneManager
import app.rx.scheduler.SchedulerUtils as Schedulers
import device.state.DeviceModel2

/** The FAQ view. */
class FaqActivity: DMActivity<DMActivityPresenter<*>>() {
    override val presenter: DMActivityPresenter<*> = EmptyActivityPresenter()
    /**
     * Holds only the subscriptions made in onResume. onPause clears it so none outlive the resumed
     * state, and clear rather than dispose keeps it usable on the next resume.
     */
    private val resumedSubs = CompositeDisposable()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_faq)
        setSupportActionBar(toolbar)
        setTitle(R.string.title_faq)
        // On the XP5S model the toolbar gets no navigation icon; on every other model, tapping the
        // icon finishes the activity.
        if (DeviceModel2.XP5S == PridanexPhoneManager.detectModel()) {
            toolbar.navigationIcon = null
        } else {
            toolbar.setNavigationOnClickListener { finish() }
        }
        webview.run {
            settings.run {
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = true

                javaScriptEnabled = true
                builtInZoomControls = true
                displayZoomControls = false
            }
            loadUrl(getString(R.string.url_faq))
        }
        serviceController.start()
    }

    override fun onPause() {
        super.onPause()
        resumedSubs.clear()
    }

    override fun onResume() {
        super.onResume()
        // Each resume makes a new subscription, so the clear in onPause is what keeps two from
        // running after a pause and resume.
        serviceController.cloudUpdates
                .flatMap { it.pttOverlayDisplayState }
                .run { Schedulers.observeOnMainThread(this, false) }
                .subscribeBy(onNext = this::handlePttOverlayAction)
                .addTo(resumedSubs)
    }
}
