package com.seldaria.core.device.protocol

import com.seldaria.core.device.controller.emu.bytes
import com.seldaria.core.device.model.BatteryStats
import com.seldaria.core.device.model.Event
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.SignalStats
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BHPTest {

    @Test
    fun parsesAStreamSplitAcrossReads() {
        val model = BHP.Packet.Builder().response(Setting.MODEL).withData("MK2".toByteArray()).build()
        val rf = BHP.Packet.Builder().event(Event.RF_DATA).withData(byteArrayOf(9, 8, 7, 6)).build()
        val parser = BHP.Parser()
        val responses = parser.responses().test()
        val events = parser.events().test()

        // garbage before the first frame, then both frames cut into reads of 4 bytes
        val stream = byteArrayOf(0x42) + model.bytes + rf.bytes
        stream.toList().chunked(4).forEach { parser.parse(it.toByteArray()) }

        responses.assertValueCount(1)
        events.assertValueCount(1)
        assertEquals(Setting.MODEL, responses.values()[0].setting)
        assertEquals("MK2", responses.values()[0].payloadToString())
        assertEquals(Event.RF_DATA, events.values()[0].event)
        assertArrayEquals(byteArrayOf(9, 8, 7, 6), events.values()[0].payload)
    }

    @Test
    fun decodesThePayloadByType() {
        fun packet(data: ByteArray) = BHP.Packet.Builder().response(Setting.NAME).withData(data).build()
        fun packet(data: IntArray) = BHP.Packet.Builder().response(Setting.NAME).withData(data).build()

        assertEquals(0x01020304, BHP.Packet.Builder().response(Setting.TX_TO).withData(0x01020304).build().extractPayload<Int>())
        assertArrayEquals(intArrayOf(5, -6), packet(intArrayOf(5, -6)).extractPayload<IntArray>())
        assertEquals(true, BHP.Packet.Builder().response(Setting.LED_EN).withData(true).build().extractPayload<Boolean>())
        assertEquals(false, BHP.Packet.Builder().response(Setting.LED_EN).withData(false).build().extractPayload<Boolean>())
        assertEquals("radio", packet("radio\u0000".toByteArray()).extractPayload<String>())
        assertEquals(SignalStats(-90, 7), packet(intArrayOf(-90, 7)).extractPayload<SignalStats>())
        val stats = BatteryStats().apply { chargeLevel = 55f; voltage = 3.9f; timeToEmpty = 3600f }
        val decoded = packet(stats.bytes).extractPayload<BatteryStats>()
        assertEquals(listOf(55f, 3.9f, 3600f), listOf(decoded.chargeLevel, decoded.voltage, decoded.timeToEmpty))
        assertNull(packet(byteArrayOf(1)).extractPayload<Double?>())
    }
}
