/*
 * Exposes BHP.Packet::payload as a property reference; property.get(packet) reads that packet's
 * payload.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.protocol.BHP

object PayloadProperty {
    val property = BHP.Packet::payload
}
