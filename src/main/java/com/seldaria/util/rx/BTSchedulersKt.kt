/*
 * Builds a one-thread executor whose thread has the given name, and wraps any executor as an
 * RxJava scheduler.
 */
@file:JvmName("BTSchedulersKt")

package com.seldaria.util.rx

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

fun singleThreadExecutor(name: String): ExecutorService =
   Executors.newSingleThreadExecutor { r -> Thread(r, name) }
fun ExecutorService.toScheduler(): Scheduler = Schedulers.from(this)
