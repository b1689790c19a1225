package com.seldaria.core.network

import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.controller.emu.AirDevice
import com.seldaria.core.device.controller.emu.AirStack
import com.seldaria.core.device.controller.emu.RadioAir
import com.seldaria.core.link.arp.model.ArpException
import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.mng.impl.BTLinkManager
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.network.protocol.NDPacket
import io.reactivex.Completable
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Rules the link, ARP and network jobs rest on. */
class LinkRulesTest {

    private fun LinkManager.awaitIdle() =
            state().filter { it == LinkManager.LinkState.IDLE }.firstOrError().timeout(5, TimeUnit.SECONDS).blockingGet()

    private fun <T> errorOf(single: io.reactivex.Single<T>): Throwable =
            single.test().awaitDone(10, TimeUnit.SECONDS).errors()[0]

    @Test
    fun unansweredHandshakeIsRetriedThenFailsWithLinkException() {
        val device = AirDevice(RadioAir(), "BT0071001")
        val sent = CopyOnWriteArrayList<LCPacket>()
        val counting = object : Device by device {
            override fun transmit(data: ByteArray): Completable = device.transmit(data).doOnComplete { sent += LCPacket(data) }
        }
        val linkManager = BTLinkManager(Observable.just(counting))
        linkManager.awaitIdle()

        val err = errorOf(linkManager.request(3003, false)) as LinkException
        assertEquals(LinkException.Code.SYNC_FAILURE, err.code)
        assertEquals(4, sent.count { it.type == LCPacket.LINK_SYN })
        linkManager.awaitIdle()
        device.dispose()
    }

    @Test
    fun busyLinkRefusesAnotherRequest() {
        val air = RadioAir()
        val alice = AirStack(air, "BT0071001", 101, "Alice")
        val bob = AirStack(air, "BT0072002", 202, "Bob")
        bob.linkManager.requests().firstOrError().flatMap { it.accept() }.subscribe({}, {})
        alice.linkManager.request(2002, false).blockingGet()

        assertEquals(LinkException.Code.BUSY, (errorOf(alice.linkManager.request(2002, false)) as LinkException).code)
        assertEquals(LinkException.Code.BUSY, (errorOf(alice.linkManager.requestMulticast(77, false)) as LinkException).code)
        assertEquals(LinkException.Code.BUSY, (alice.linkManager.broadcast(ByteArray(1)).blockingGet() as LinkException).code)
        alice.dispose()
        bob.dispose()
    }

    @Test
    fun arpCachesBothSidesAndLooksUpInReverse() {
        val air = RadioAir()
        val alice = AirStack(air, "BT0071001", 101, "Alice")
        val bob = AirStack(air, "BT0072002", 202, "Bob")
        alice.arpManager.resolve(202, 2500, TimeUnit.MILLISECONDS).blockingGet()

        assertEquals(2002, alice.arpManager.cacheLookup(202))
        assertEquals(202, alice.arpManager.reverseCacheLookup(2002))
        // the request taught Bob Alice's address; his own is never cached
        assertEquals(101, bob.arpManager.reverseCacheLookup(1001))
        assertNull(bob.arpManager.cacheLookup(202))

        alice.arpManager.clearAddress(202)
        assertNull(alice.arpManager.cacheLookup(202))
        val err = errorOf(alice.arpManager.resolve(303, 300, TimeUnit.MILLISECONDS)) as ArpException
        assertEquals(ArpException.Code.RESOLVE_TIMEOUT, err.code)
        alice.dispose()
        bob.dispose()
    }

    @Test
    fun ndPacketFramingLimits() {
        val full = NDPacket(101, 202, 7, ByteArray(236) { it.toByte() })
        assertEquals(246, full.bytes.size)
        val parsed = NDPacket.fromBytes(full.bytes)!!
        assertEquals(101, parsed.sourceAddress)
        assertEquals(202, parsed.targetAddress)
        assertEquals(236, parsed.payloadSize)
        assertEquals(full.payload.toList(), parsed.payload.toList())

        assertEquals(IllegalArgumentException::class.java,
                runCatching { NDPacket(101, 202, 7, ByteArray(237)) }.exceptionOrNull()?.javaClass)
        assertNull(NDPacket.fromBytes(ByteArray(9)))
        assertNull(NDPacket.fromBytes(ByteArray(247)))
    }
}
