package com.seldaria.core.link.control.mng

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Duplex communication medium.
 */
interface Link {

    val sourceMac: Int

    val targetMac: Int

    val isMulticast: Boolean

    val isLowSpeed: Boolean

    /**
     * Mirrors whether the link was synchronized when built; BTLink holds it as a fixed value.
     */
    val isSynchronized: Boolean

    /**
     * Channel number may change over the link's life; BTLink derives it from its hopping sequence
     * on each read.
     */
    val channelNumber: Int

    /**
     * Issue tx of input byte array, represented as completable upon write.
     * @param[data] to send
     */
    fun send(data: ByteArray): Completable

    /**
     * Rx data upon calling [Observable.subscribe]
     * @return observable of byte arrays representing data received from target
     */
    fun rxData(): Observable<ByteArray>

    /**
     * Close this link, and if [notifyTarget] is true, notify link of target.
     * Emitted completable will indicate done or error upon finish.
     * @param[notifyTarget]
     * @return completable
     */
    fun close(notifyTarget: Boolean): Completable

}
