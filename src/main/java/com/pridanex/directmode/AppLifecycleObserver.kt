/*
 * Tracks whether the app process is in the foreground and exposes that as a BooleanSource. It
 * registers itself with the process lifecycle when constructed. ON_START pushes true and ON_STOP
 * pushes false into a BehaviorSubject that starts at false, so new subscribers get the latest
 * state at once. dispose only unregisters the observer and leaves the subject open.
 */
package com.pridanex.directmode

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.signal.BooleanSource
import app.common.AppUtils
import io.reactivex.subjects.BehaviorSubject

class AppLifecycleObserver : LifecycleObserver, BooleanSource {
    private val foregroundSubject = BehaviorSubject.createDefault(false)

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * The subject is created with a default, so the elvis fallback only matters if the subject
     * ever holds no value.
     */
    override fun isEnabled() = foregroundSubject.value ?: false

    override fun observeEnabled() = foregroundSubject

    override fun dispose() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        AppUtils.logInfo("AppLifecycleObserver", "app is in BACKGROUND")
        foregroundSubject.onNext(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        AppUtils.logInfo("AppLifecycleObserver", "app is in FOREGROUND")
        foregroundSubject.onNext(true)
    }
}
