/*
 * Keeps only the packets addressed to this link. Multicast links match on targetMac and the others
 * match on sourceMac; for example, a non-multicast link tests each packet against its own
 * sourceMac.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.hasTargetMac

import io.reactivex.functions.Predicate

internal class LinkTargetFilter(private val link: BTLink) : Predicate<LCPacket> {

    override fun test(packet: LCPacket) =
        packet.hasTargetMac(if (link.isMulticast) link.targetMac else link.sourceMac)
}
