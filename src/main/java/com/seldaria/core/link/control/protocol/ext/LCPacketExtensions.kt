/*
 * Classifies LCPacket instances by their type byte and converts them into model objects:
 * broadcasts into Broadcast and link requests into BTLinkRequest. The is* checks read only the
 * type, or for hasTargetMac and broadcasts the target MAC as well. The as* conversions do not
 * check the type themselves, so the matching check has to pass first for the result to make sense.
 */
package com.seldaria.core.link.control.protocol.ext

import com.seldaria.core.link.control.mng.Link
import com.seldaria.core.link.control.mng.LinkRequest
import com.seldaria.core.link.control.mng.impl.BTLinkRequest
import com.seldaria.core.link.control.mng.impl.Sequences
import com.seldaria.core.link.control.model.Broadcast
import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.LCPacket.Companion.BROADCAST
import com.seldaria.core.link.control.protocol.LCPacket.Companion.LINK_CLOSE
import com.seldaria.core.link.control.protocol.LCPacket.Companion.LINK_DATA
import com.seldaria.core.link.control.protocol.LCPacket.Companion.LINK_SYN
import com.seldaria.core.link.control.protocol.LCPacket.Companion.LINK_SYN_ACK
import com.seldaria.core.link.control.protocol.LCPacket.Companion.REQ_LINK_HS_MC
import com.seldaria.core.link.control.protocol.LCPacket.Companion.REQ_LINK_HS_SYN
import com.seldaria.core.link.control.protocol.LCPacket.Companion.REQ_LINK_LS_MC
import com.seldaria.core.link.control.protocol.LCPacket.Companion.REQ_LINK_LS_SYN
import com.seldaria.util.joinToInt

import io.reactivex.SingleSource

import java.nio.ByteOrder

/**
 * A broadcast needs both type 0 and a target MAC of 0, so a type-0 packet aimed at a specific MAC
 * fails.
 */
internal fun LCPacket.isBroadcast(): Boolean = BROADCAST == type && BROADCAST == targetMac

internal fun LCPacket.asBroadcast(): Broadcast = Broadcast(senderMac, payload)

internal fun LCPacket.isLinkRequest(): Boolean =
        type == REQ_LINK_HS_SYN ||
                type == REQ_LINK_LS_SYN ||
                type == REQ_LINK_HS_MC ||
                type == REQ_LINK_LS_MC

internal fun LCPacket.asLinkRequest(acceptor: (BTLinkRequest) -> SingleSource<out Link>): LinkRequest {
    val multicast = type == REQ_LINK_HS_MC || type == REQ_LINK_LS_MC

    // Multicast is true for the two MC types, the fourth argument is true for the two LS types,
    // and the fifth is the inverse of multicast. For REQ_LINK_LS_SYN (4) that gives false, true,
    // true. The payload bytes are joined big-endian into one Int for Sequences.forNumber.
    return BTLinkRequest(
            senderMac,
            targetMac,
            multicast,
            type == REQ_LINK_LS_SYN || type == REQ_LINK_LS_MC,
            !multicast,
            Sequences.forNumber(payload.joinToInt(ByteOrder.BIG_ENDIAN)),
            acceptor
    )
}

internal fun LCPacket.isLinkClose(): Boolean = LINK_CLOSE == type

internal fun LCPacket.isLinkData(): Boolean = LINK_DATA == type

internal fun LCPacket.isLinkSyn(): Boolean = LINK_SYN == type

internal fun LCPacket.isLinkSynAck(): Boolean = LINK_SYN_ACK == type

internal fun LCPacket.hasTargetMac(mac: Int): Boolean = targetMac == mac
