/*
 * Function reference that tests whether a packet is a link syn-ack.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.isLinkSynAck

val linkSynAckReceived = LCPacket::isLinkSynAck
