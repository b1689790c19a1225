/*
 * Callable that builds the sequence switch for a sequence number. It looks up the hopping
 * sequence, switches the manager's sequence manager to it, and maps errors to the device-error
 * LinkException.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.model.LinkException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

class SwitchSequenceCallable(val manager: BTLinkManager, val sequenceNumber: Int, val lowSpeed: Boolean) : Callable<CompletableSource> {
    override fun call(): Completable {
        val sequence = Sequences.forNumber(sequenceNumber)
        return manager.sequenceManager!!.switchTo(sequence, lowSpeed)
                .a(SwitchSequenceCallback(this))
                .onErrorResumeNext(failWithLinkException(LinkException.getDeviceError()))
    }

}
