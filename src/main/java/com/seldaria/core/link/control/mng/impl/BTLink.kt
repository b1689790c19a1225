/*
 * Implements a Link by handing sending, receiving and closing to functions supplied at
 * construction, and tracks how the link ended in a BehaviorSubject. doClose emits a value, which
 * ends every rxData stream through takeUntil. doThrow stores an error, which ends those streams
 * with the error and makes later send and close calls fail with it. Each operation is deferred, so
 * the checks and supplier calls run at subscription time, not when the method is called.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.Link
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.Callable

internal class BTLink(
        override val sourceMac: Int,
        override val targetMac: Int,
        override val isMulticast: Boolean,
        override val isLowSpeed: Boolean,
        override val isSynchronized: Boolean,
        private val hoppingSequence: IntArray,
        private val sender: (BTLink, ByteArray) -> CompletableSource,
        private val dataSource: () -> ObservableSource<ByteArray>,
        private val closer: (BTLink, Boolean) -> CompletableSource
) : Link {

    /**
     * Set by doClose or doThrow. It is publicly writable, and within this class only toString
     * reads it.
     */
    var closed = false
    private val closeSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>()

    /**
     * Recomputed from the hopping sequence on every read.
     */
    override val channelNumber: Int get() = Sequences.numberFor(hoppingSequence)


    override fun close(notifyTarget: Boolean): Completable =
            Completable.defer(Callable {
                // a link terminated by an error rejects further use with that error
                if (closeSubject.hasThrowable()) {
                    throw closeSubject.throwable!!
                }
                // doClose runs only if this completable completes, so a failed closer leaves the
                // link marked open.
                closer(this, notifyTarget)
            }).doOnComplete(::doClose)


    fun doClose() {
        closed = true
        closeSubject.onNext(1)
    }

    fun doThrow(err: Throwable) {
        closed = true
        closeSubject.onError(err)
    }

    override fun rxData(): Observable<ByteArray> =
            Observable.defer { dataSource() }.takeUntil(closeSubject)


    override fun send(data: ByteArray): Completable =
            Completable.defer(Callable<CompletableSource> {
                if (closeSubject.hasThrowable()) {
                    throw closeSubject.throwable!!
                }
                sender(this, data)
            })


    override fun toString()
            = "BTLink(sourceMac=$sourceMac" +
                            ", targetMac=$targetMac" +
                            ", isMulticast=$isMulticast" +
                            ", isLowSpeed=$isLowSpeed" +
                            ", isSynchronized=$isSynchronized" +
                            ", hoppingSequence=${Sequences.numberFor(hoppingSequence)}" +
                            ", closed=$closed)"
}
