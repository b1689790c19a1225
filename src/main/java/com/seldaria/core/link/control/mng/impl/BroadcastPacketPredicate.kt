/*
 * Wraps the isBroadcast extension as a Kotlin function object, for selecting packets that it
 * accepts.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.isBroadcast

internal object BroadcastPacketPredicate : (LCPacket) -> Boolean {

    override fun invoke(packet: LCPacket) = packet.isBroadcast()
}
