package com.seldaria.core.application.messaging.protocol

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MDPacketTest {

    @Test
    fun receivedPacketsAreCheckedForSizeAndHeader() {
        // a full-size packet (234-byte payload) reads back
        val full = MDPacket.voice(MDPacket.FLAG_START, ByteArray(MDPacket.MAX_PAYLOAD_SIZE) { it.toByte() })
        val read = MDPacket.fromBytes(full.bytes)!!
        assertEquals(MDPacket.FMT_VOICE, read.format)
        assertArrayEquals(full.data, read.data)
        // one byte more, a bare flags byte, two sequence flags, an unknown format or ack nibble: dropped
        assertNull(MDPacket.fromBytes(full.bytes + 0))
        assertNull(MDPacket.fromBytes(byteArrayOf(0)))
        assertNull(MDPacket.fromBytes(byteArrayOf(0xA0.toByte(), MDPacket.FMT_TEXT.toByte())))
        assertNull(MDPacket.fromBytes(byteArrayOf(0, 0x7F)))
        assertNull(MDPacket.fromBytes(byteArrayOf(0x02, MDPacket.FMT_TEXT.toByte())))
        // an ack keeps the sequence bits and sets the ack bit
        assertEquals(MDPacket.FLAG_END or MDPacket.FLAG_ACK, MDPacket.fromBytes(MDPacket.ack(MDPacket.FLAG_END).bytes)!!.flags)
    }

    @Test
    fun onlyTextGeoInviteAndLocationRequestNeedAnAck() {
        val acked = listOf(MDPacket.FMT_TEXT, MDPacket.FMT_GEO, MDPacket.FMT_GROUP_INV, MDPacket.FMT_LOCATION_REQ)
        val notAcked = listOf(MDPacket.FMT_VOICE, MDPacket.FMT_IDENT, MDPacket.FMT_EMPTY)
        acked.forEach { assertTrue(it.isAckable) }
        notAcked.forEach { assertFalse(it.isAckable) }
    }
}
