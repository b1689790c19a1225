/*
 * Rx predicate that passes only packets whose event is Event.BATTERY_STATUS.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Event
import com.seldaria.core.device.protocol.BHP

import io.reactivex.functions.Predicate

private object BatteryStatusFilter : Predicate<BHP.Packet> {
    override fun test(packet: BHP.Packet): Boolean = Event.BATTERY_STATUS == packet.event
}
