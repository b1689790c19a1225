@file:JvmName("Schedulers")

package app.rx.scheduler

import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Lazily-loaded async scheduler running on the main looper.
 */
private val asyncSchedulerDefaultLazy = lazy { AndroidSchedulers.from(Looper.getMainLooper(), true) }

/**
 * Async scheduler for asynchronous main-thread execution.
 */
private val asyncSchedulerDefault: Scheduler by asyncSchedulerDefaultLazy

/**
 * Provides a scheduler that is used for processing observables on the main thread,
 * in async manner.
 * By default, this uses an async scheduler on the main looper.  To change the behavior
 * set [SchedulerProviders.mainThreadProvider].
 *
 * @return the async scheduler installed
 */
fun asyncMainThreadScheduler(): Scheduler = SchedulerProviders.mainThreadProvider() ?: asyncSchedulerDefault

/**
 * Provides a scheduler that is used for processing observables on the main thread in sync manner.
 * By default, this uses [AndroidSchedulers.mainThread].  To change the behavior
 * set [SchedulerProviders.syncMainThreadProvider].
 *
 * @return the sync scheduler installed
 */
fun mainThreadScheduler(): Scheduler = SchedulerProviders.syncMainThreadProvider() ?: AndroidSchedulers.mainThread()

/**
 * Observes the observable to be processed on the main thread using a configurable async scheduler or a sync scheduler.
 *
 * @param async Whether to use an async scheduler or a sync scheduler.
 * @return The async or sync observable.
 */
fun <T> Observable<T>.observeOnMainThread(async: Boolean) = this.observeOn(if (!async) mainThreadScheduler() else asyncMainThreadScheduler())

/**
 * Observes the single to be processed on the main thread using a configurable async scheduler or a sync scheduler.
 *
 * @param async Whether to use an async scheduler or a sync scheduler.
 * @return The async or sync single.
 */
fun <T> Single<T>.observeOnMainThread(async: Boolean) = this.observeOn(if (!async) mainThreadScheduler() else asyncMainThreadScheduler())
