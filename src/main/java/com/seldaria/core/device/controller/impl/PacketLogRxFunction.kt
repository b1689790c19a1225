/*
 * Kotlin function object that passes a received packet to packetLogRx.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.protocol.BHP

private object PacketLogRxFunction : Function1<BHP.Packet, Unit> {
    override fun invoke(packet: BHP.Packet) {
        packetLogRx(packet)
    }
}
