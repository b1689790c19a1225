/*
 * Logs each LCPacket at verbose level, prefixed with "<<", as a plain Kotlin function object.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.util.log.kt.vlog

internal object PacketTraceLogger: (LCPacket) -> Unit {

    override fun invoke(packet: LCPacket) = vlog("LINK_CTRL", "<< $packet")
}
