package com.pridanex.directmode.presentation.common.bottomsheet.ptt

import app.core.radio.domain.voice.state.VoiceState
import app.groups.Group2
import cloud.update.CloudStateSource
import cloud.update.DMService
import cloud.update.voice.CallInfoHolder
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import n.a.a.i.c.contact.Contact2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/** The PTT overlay: each call the bound service reports is shown with its party, status and running time. */
class PttOverlayPresenterTest {
    private val clock = TestScheduler().also { scheduler -> RxJavaPlugins.setComputationSchedulerHandler { scheduler } }
    private val calls = PublishSubject.create<CallInfoHolder>()
    private val dmService = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DMService::class.java)) { _, method, _ ->
        if (method.name == "observeVoiceHandlers") calls else throw UnsupportedOperationException(method.name)
    } as DMService
    private val shown = mutableListOf<String>()
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PttOverlayView::class.java)) { _, method, args ->
        shown += "${method.name}(${args?.joinToString() ?: ""})"
        null
    } as PttOverlayView

    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    @Test
    fun callsOfTheBoundServiceAreShownUntilTheOverlayStops() {
        val presenter = PttOverlayPresenter(object : CloudStateSource {
            override fun start() = Unit
            override fun observeCloudSettings(): Observable<DMService> = Observable.just(dmService)
            override fun getCloudSettings(): DMService = dmService
        })
        presenter.view = view
        presenter.onStart()

        val call = CallInfoHolder(null, Group2(7, "Crew"), Contact2("Ann", "+15551234567"))
        calls.onNext(call)
        call.statusSubject.onNext(VoiceState.LISTENING)
        clock.advanceTimeBy(75, TimeUnit.SECONDS)
        call.statusSubject.onNext(VoiceState.FINISHED)
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        assertEquals(listOf("setNameText(Crew (Group))", "setIdentityText(Ann)", "setDurationText(00:00)",
            "setCallStatus(LISTENING)") + (1..75).map { "setDurationText(%02d:%02d)".format(it / 60, it % 60) } +
            "setCallStatus(FINISHED)", shown)

        shown.clear()
        presenter.onStop()
        calls.onNext(CallInfoHolder(Contact2("Bob", "+15557654321"), null, null))
        assertEquals(emptyList<String>(), shown)
    }
}
