/*
 * Keeps only packets whose event equals Event.RF_DATA; any other event, or a null one, tests
 * false.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Event
import com.seldaria.core.device.protocol.BHP
import io.reactivex.functions.Predicate

object RfDataPredicate : Predicate<BHP.Packet> {
    override fun test(packet: BHP.Packet): Boolean {
        return Event.RF_DATA == packet.event
    }
}
