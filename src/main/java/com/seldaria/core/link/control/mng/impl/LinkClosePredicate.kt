/*
 * Function object wrapping isLinkClose, so that link-close packets can be selected with a Kotlin
 * predicate.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.isLinkClose

internal object LinkClosePredicate : (LCPacket) -> Boolean {

    override fun invoke(packet: LCPacket) = packet.isLinkClose()
}
