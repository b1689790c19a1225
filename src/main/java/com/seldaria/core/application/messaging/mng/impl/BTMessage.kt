/*
 * Base message that keeps its state in a BehaviorSubject, so each subscriber first gets the latest
 * state, and that runs an injected hook when enqueued.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.Message
import com.seldaria.core.application.messaging.model.MessageBase
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import io.reactivex.subjects.BehaviorSubject

/**
 * Message whose state is published through a subject and whose enqueue is delegated to a hook.
 */
abstract class BTMessage<T : Any> : Message<T> {

    private val stateSubj:BehaviorSubject<MessageBase.State> = BehaviorSubject.create()

    /**
     * Reads ERROR while no state has been set yet, because the subject is created empty.
     */
    var state: MessageBase.State
        get() = stateSubj.value ?: MessageBase.State.ERROR
        set(next) {
            vlog(TAG, "changing state to "+next)
            stateSubj.onNext(next)
        }

    override fun state(): BehaviorSubject<MessageBase.State> {
        return stateSubj
    }

    private val enqueueFunc: (BTMessage<T>)->Unit

    /**
     * JvmOverloads gives Java callers a constructor without the hook, which then defaults to a
     * no-op.
     */
    @JvmOverloads
    constructor(fromBtid: Int, toBtid: Int, senderName:String,
                senderMetaData: ByteArray, enqueueFunc: (BTMessage<T>)->Unit = {}) : super(fromBtid, toBtid, senderName, senderMetaData) {
        this.enqueueFunc = enqueueFunc
    }

    override fun enqueue() {
        // Any exception from the hook is logged here instead of propagating to the caller of
        // enqueue.
        return try {
            enqueueFunc.invoke(this)
        } catch(e:Throwable) {
            elog(TAG, e, "enqueue hook threw an exception")
        }
    }

    companion object {
        const val TAG = "BTMessage"
    }
    
}
