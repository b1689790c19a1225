package app.rx.scheduler

import io.reactivex.Observable

/**
 * The main-thread hop under the name the authenticator calls it by.
 */
object SchedulerUtils {
    /**
     * [oSource] observed on the async main-thread scheduler; with [delayError] an error waits
     * until the values queued before it are delivered.
     */
    fun <T> observeOnMainThread(oSource: Observable<T>, delayError: Boolean): Observable<T> =
        oSource.observeOn(asyncMainThreadScheduler(), delayError)
}
