/*
 * Function object wrapping isLinkSyn, so that syn packets can be selected where a Kotlin predicate
 * is expected.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.isLinkSyn

internal object SynPacketPredicate : (LCPacket) -> Boolean {

    override fun invoke(packet: LCPacket) = packet.isLinkSyn()
}
