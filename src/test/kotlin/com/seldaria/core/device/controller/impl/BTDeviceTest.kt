package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.controller.emu.SeldariaEmulator
import com.seldaria.core.device.model.Event
import com.seldaria.core.device.model.OpCode
import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.model.SignalStats
import com.seldaria.core.device.protocol.BHP
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class BTDeviceTest {

    /** Passes every write on to [radio] and records it. */
    private class Recording(val radio: HardwareConnection) : HardwareConnection by radio {
        val written: MutableList<ByteArray> = Collections.synchronizedList(mutableListOf())
        override fun write(data: ByteArray) { written += data; radio.write(data) }
    }

    /** A connected radio that answers each packet written to it with [reply]. */
    private class ScriptedRadio(val reply: (BHP.Packet) -> BHP.Packet?) : HardwareConnection {
        val written: MutableList<BHP.Packet> = Collections.synchronizedList(mutableListOf())
        private val data = PublishSubject.create<ByteArray>()
        private val state = BehaviorSubject.createDefault(HardwareConnection.State.CONNECTED)
        override val observable = data
        override fun write(data: ByteArray) {
            val packet = BHP.Packet.fromBuffer(data)!!
            written += packet
            reply(packet)?.let { this.data.onNext(it.bytes) }
        }
        override fun connect(): Completable = Completable.fromAction { state.onNext(HardwareConnection.State.CONNECTED) }
        override fun listen(timeout: Long, units: TimeUnit): Completable = Completable.complete()
        override fun disconnect() = state.onNext(HardwareConnection.State.DISCONNECTED)
        override fun isConnected() = state.value == HardwareConnection.State.CONNECTED
        override fun state() = state
    }

    @Test
    fun talksToTheEmulatedRadio() {
        val radio = Recording(SeldariaEmulator(connected = true, SeldariaEmulator.Config(connectDelayRange = 1L..2L)))
        val device = BTDevice(radio)
        try {
            assertEquals("MK2", device[Setting.MODEL].blockingGet())
            assertArrayEquals(byteArrayOf(1, 4, 0), device[Setting.FIRMWARE_VERSION].blockingGet() as ByteArray)

            device.set(Setting.LORA_SF, 7).blockingAwait()
            // a reconnect drops the cache, so the value is read back from the radio
            val errors = device.connectionErrors().test()
            device.disconnect()
            errors.assertValueCount(1)
            device.connect(false).blockingAwait()
            device.updateSettingsCache().blockingAwait()
            val writes = radio.written.size
            assertEquals(7, device[Setting.LORA_SF].blockingGet())
            assertEquals(writes, radio.written.size)

            device.setBatteryStatsUpdatePeriod(100)
            device.setSignalStatsUpdatePeriod(100)
            val battery = device.batteryStats().timeout(3, TimeUnit.SECONDS).blockingFirst()
            assertTrue(battery.chargeLevel in 11f..12f)
            assertEquals(4.1f, battery.voltage)
            assertEquals(SignalStats(0, 0), device.signalStats().timeout(3, TimeUnit.SECONDS).blockingFirst())
            device.setBatteryStatsUpdatePeriod(-1)
            device.setSignalStatsUpdatePeriod(-1)

            val done = Collections.synchronizedList(mutableListOf<Int>())
            assertTrue(Completable.mergeArray(
                    device.transmit(byteArrayOf(1, 1)).doOnComplete { done += 1 },
                    device.transmit(byteArrayOf(2, 2, 2)).doOnComplete { done += 2 }
            ).blockingAwait(1500, TimeUnit.MILLISECONDS))
            assertEquals(listOf(1, 2), done)
            val frames = radio.written.mapNotNull { BHP.Packet.fromBuffer(it) }
                    .filter { it.opcode == OpCode.EVT && it.event == Event.RF_DATA }
            assertEquals(listOf(listOf<Byte>(1, 1), listOf<Byte>(2, 2, 2)), frames.map { it.payload.toList() })
        } finally {
            device.disconnect()
        }
    }

    @Test
    fun aSetWhoseEchoDiffersFailsAndIsNotCached() {
        val radio = ScriptedRadio { BHP.Packet.Builder().response(it.setting!!).withData(8).build() }
        val device = BTDevice(radio)
        try {
            try {
                device.set(Setting.LORA_SF, 7).blockingAwait()
                fail("set succeeded")
            } catch (e: IllegalStateException) {
                assertTrue(e.message!!.contains("device returned 8, expected 7"))
            }
            assertEquals(8, device[Setting.LORA_SF].blockingGet())
            assertEquals(2, radio.written.size)
        } finally {
            device.disconnect()
        }
    }

    @Test
    fun onlyRfDataSentAcknowledgesATransmit() {
        var ack = false
        val battery = BHP.Packet.Builder().event(Event.BATTERY_STATUS).withData(ByteArray(20)).build()
        val sent = BHP.Packet.Builder().event(Event.RF_DATA_SENT).build()
        val radio = ScriptedRadio {
            when {
                it.opcode == OpCode.REQ -> BHP.Packet.Builder().response(it.setting!!).withData(it.payload).build()
                ack -> sent
                else -> battery
            }
        }
        val device = BTDevice(radio)
        try {
            // another event is no acknowledgement: the transmit waits out its 1800 ms and then
            // rewrites the spreading factor
            val first = device.transmit(byteArrayOf(1)).test()
            assertFalse(first.await(1500, TimeUnit.MILLISECONDS))
            assertTrue(first.await(2500, TimeUnit.MILLISECONDS))
            val last = radio.written.last()
            assertEquals(Setting.LORA_SF, last.setting)
            assertEquals(OpCode.REQ, last.opcode)

            // the timed-out transmit no longer waits, so the next acknowledgement is the next one's
            ack = true
            assertTrue(device.transmit(byteArrayOf(2)).blockingAwait(500, TimeUnit.MILLISECONDS))
        } finally {
            device.disconnect()
        }
    }

    @Test
    fun anUnacknowledgedTransmitFailsAfterTheRadioConfigToggle() {
        // the radio echoes setting writes but never reports RF_DATA_SENT
        val radio = ScriptedRadio {
            if (it.opcode == OpCode.REQ) BHP.Packet.Builder().response(it.setting!!).withData(it.payload).build() else null
        }
        val device = BTDevice(radio)
        try {
            val transmit = device.transmit(byteArrayOf(1)).test()
            assertTrue(transmit.await(3, TimeUnit.SECONDS))
            transmit.assertError(TimeoutException::class.java)
            assertEquals(Setting.LORA_SF, radio.written.last().setting)
        } finally {
            device.disconnect()
        }
    }

    @Test
    fun batteryPollingResumesAfterAReconnect() {
        val polls = Semaphore(0)
        val radio = ScriptedRadio { if (it.event == Event.BATTERY_STATUS_REQUEST) polls.release(); null }
        val device = BTDevice(radio)
        try {
            // no period set: the radio is not polled
            assertFalse("polled without a period", polls.tryAcquire(300, TimeUnit.MILLISECONDS))
            device.setBatteryStatsUpdatePeriod(100)
            assertTrue(polls.tryAcquire(3, TimeUnit.SECONDS))

            device.disconnect()
            Thread.sleep(300)
            polls.drainPermits()
            device.connect(false).blockingAwait()
            assertTrue("no battery request after the reconnect", polls.tryAcquire(3, TimeUnit.SECONDS))
        } finally {
            device.disconnect()
        }
    }
}
