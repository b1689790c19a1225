/*
 * Represents a voice message whose audio chunks, state and signal readings are pushed into Rx
 * subjects, so listeners can observe them as they arrive. Callers feed audio through putAudio and
 * set state, rssi and snr, and the getters return each subject's latest value. stop and enqueue
 * hand the message to injected hooks and log, rather than rethrow, any throwable those hooks
 * raise.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.MessageBase
import com.seldaria.core.application.messaging.model.VoiceMessage
import com.seldaria.util.log.Logger
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.ReplaySubject

class BTVoiceMessage @JvmOverloads constructor(
    targetAddress: Int,
    senderAddress: Int,
    senderName: String,
    senderMetaData: ByteArray,
    val stopFunc: (BTVoiceMessage) -> Unit = {},
    val enqeueFunc: (BTVoiceMessage) -> Unit = {}
) : VoiceMessage(targetAddress, senderAddress, senderName, senderMetaData) {

    // Set to true by stop() before the stop hook runs, so it stays true even if the hook throws,
    // and nothing here resets it.
    var isStopped = false
        private set

    override var rssi: Int
        get() = rssiSubject.value ?: 0
        set(rssi) {
            rssiSubject.onNext(rssi)
        }

    override var snr: Int
        get() = snrSubject.value ?: 0
        set(snr) {
            snrSubject.onNext(snr)
        }

    // Reads as ERROR until a state has been set, because the BehaviorSubject starts with no value.
    var state: MessageBase.State
        get() = stateSubject.value ?: MessageBase.State.ERROR
        set(next) {
            Logger.v(TAG, "changing state to ${next}")
            stateSubject.onNext(next) }

    // The replay subject keeps every chunk, so a subscriber that joins late still receives the
    // audio from the first chunk on.
    private val audioSubject = ReplaySubject.create<ByteArray>()
    private val stateSubject = BehaviorSubject.create<MessageBase.State>()
    val rssiSubject = BehaviorSubject.create<Int>()
    val snrSubject = BehaviorSubject.create<Int>()


    // These initializers run in declaration order, so they must stay below the subjects, because
    // above them they would capture null.
    override var snrObservable: Observable<Int> = snrSubject

    override var rssiObservable: Observable<Int> = rssiSubject


    fun putAudio(audio: ByteArray) {
        audioSubject.onNext(audio)
    }

    override fun audio(): Observable<ByteArray> = audioSubject
    override fun state(): BehaviorSubject<MessageBase.State> = stateSubject


    override fun stop() {
        isStopped = true
        vlog(TAG,"stopping...")
        try {
            stopFunc.invoke(this)
        } catch (t: Throwable) {
            elog(TAG,t,"stop hook threw an exception")
        }
    }

   override fun enqueue() {
       vlog(TAG,"queueing...")
        try {
            enqeueFunc.invoke(this)
        } catch (t: Throwable) {
            elog(TAG,t,"enqueue hook threw an exception")
        }
    }

    override fun toString(): String {
        return "BTVoiceMessage{" +
                "target=" + targetAddress +
                ", sender=" + senderAddress +
                ", name='" + senderName + '\'' +
                ", metaData=" + senderMetaData.size + "B" +
                ", state=" + state +
                ", rssi:" + rssi +
                ",snr:" + snr +
                '}'
    }

    companion object {
        private const val TAG = "BTVoiceMessage"
    }

}
