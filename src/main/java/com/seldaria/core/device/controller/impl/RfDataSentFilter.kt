/*
 * Rx predicate that passes only packets whose event is Event.RF_DATA_SENT.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Event
import com.seldaria.core.device.protocol.BHP

import io.reactivex.functions.Predicate

private object RfDataSentFilter : Predicate<BHP.Packet> {
    override fun test(packet: BHP.Packet): Boolean = Event.RF_DATA_SENT == packet.event
}
