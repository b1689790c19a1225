/*
 * Callable that builds the transmission of one packet through the manager's device and maps any
 * error to the device-error LinkException. When BTLinkManager.TRACE is set at call time, the
 * result is wrapped again with a TransmitLogAction.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.model.LinkException
import com.seldaria.core.link.control.protocol.LCPacket
import io.reactivex.CompletableSource
import java.util.concurrent.Callable

class TransmitCallable(val manager: BTLinkManager, val packet: LCPacket) : Callable<CompletableSource> {
    override fun call(): CompletableSource {
        val transmission = manager.device.transmit(packet.getBytes())
                .a(TransmitErrorConsumer(this))
                .onErrorResumeNext(failWithLinkException(LinkException.getDeviceError()))
        return if (BTLinkManager.TRACE) transmission.a(TransmitLogAction(this)) else transmission
    }
}
