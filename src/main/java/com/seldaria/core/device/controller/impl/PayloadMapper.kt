/*
 * Maps a packet to the ByteArray held in its payload property, with no decoding.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.protocol.BHP
import io.reactivex.functions.Function

object PayloadMapper : Function<BHP.Packet, ByteArray> {
    override fun apply(packet: BHP.Packet): ByteArray {
        return packet.payload
    }
}
