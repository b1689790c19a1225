/*
 * Wraps the asBroadcast extension as a plain Kotlin function object, so it can be passed wherever
 * an (LCPacket) -> Broadcast is expected.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.model.Broadcast
import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.asBroadcast

internal object AsBroadcastMapper : (LCPacket) -> Broadcast {

    override fun invoke(packet: LCPacket) = packet.asBroadcast()
}
