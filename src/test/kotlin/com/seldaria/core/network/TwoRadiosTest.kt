package com.seldaria.core.network

import com.seldaria.core.device.controller.emu.AirStack
import com.seldaria.core.device.controller.emu.RadioAir
import com.seldaria.core.link.control.mng.Link
import com.seldaria.core.link.control.mng.LinkManager
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

/** Link, ARP, discovery and network jobs between two radio stacks over the air stand-in. */
class TwoRadiosTest {
    private val air = RadioAir()
    private val alice = AirStack(air, "BT0071001", 101, "Alice")
    private val bob = AirStack(air, "BT0072002", 202, "Bob", groups = listOf(77))

    @After
    fun tearDown() {
        alice.dispose()
        bob.dispose()
    }

    private fun <T> Observable<T>.first(seconds: Long = 5): T = firstOrError().timeout(seconds, TimeUnit.SECONDS).blockingGet()

    private fun assertCarries(from: Link, to: Link, text: String) {
        val rx = to.rxData().test()
        from.send(text.toByteArray()).blockingAwait()
        rx.awaitCount(1)
        assertEquals(text, String(rx.values()[0]))
    }

    @Test
    fun syncLinkCarriesDataBothWaysAndCloses() {
        assertEquals(1001, alice.linkManager.macAddress)
        val accepted = bob.linkManager.requests().firstOrError().flatMap { it.accept() }.cache()
        accepted.subscribe({}, {})
        val aliceLink = alice.linkManager.request(2002, false).blockingGet()
        val bobLink = accepted.timeout(3, TimeUnit.SECONDS).blockingGet()
        assertEquals(1001, bobLink.targetMac)

        assertCarries(aliceLink, bobLink, "hello Bob")
        assertCarries(bobLink, aliceLink, "hello Alice")

        aliceLink.close(true).blockingAwait()
        bob.linkManager.state().filter { it == LinkManager.LinkState.IDLE }.first()
        assertEquals(LinkManager.LinkState.IDLE, alice.linkManager.state().first())
    }

    @Test
    fun broadcastReachesEveryoneInRange() {
        val rx = bob.linkManager.broadcasts().test()
        alice.linkManager.broadcast("to all".toByteArray()).blockingAwait()
        rx.awaitCount(1)
        assertEquals(1001, rx.values()[0].senderMacAddress)
        assertEquals("to all", String(rx.values()[0].userData))
    }

    @Test
    fun arpResolvesTheOthersAddress() {
        assertEquals(2002, alice.arpManager.resolve(202, 2500, TimeUnit.MILLISECONDS).blockingGet())
    }

    @Test
    fun discoveryFindsTheOtherUserByName() {
        alice.networkManager.name = "Jürgen"
        alice.networkManager.isDiscoverable = true
        val user = bob.networkManager.startDiscovery().first(20)
        assertEquals("Jürgen", user.name)
        assertEquals(101, user.address)
    }

    @Test
    fun socketCarriesAPacketEachWay() {
        val incoming = bob.networkManager.rx().firstOrError().cache()
        incoming.subscribe({}, {})
        val aliceSocket = alice.networkManager.openSocket(202, false).blockingGet()
        val bobSocket = incoming.timeout(3, TimeUnit.SECONDS).blockingGet()
        assertEquals(101, bobSocket.targetAddress)

        val atBob = bobSocket.receive().test()
        aliceSocket.send(7, "ping".toByteArray()).blockingAwait()
        atBob.awaitCount(1)
        assertEquals(7, atBob.values()[0].typeId)
        assertEquals(101, atBob.values()[0].sourceAddress)
        assertArrayEquals("ping".toByteArray(), atBob.values()[0].payload)

        val atAlice = aliceSocket.receive().test()
        bobSocket.send(8, "pong".toByteArray()).blockingAwait()
        atAlice.awaitCount(1)
        assertArrayEquals("pong".toByteArray(), atAlice.values()[0].payload)
        aliceSocket.close().blockingAwait()
    }

    @Test
    fun groupSocketOpensAMulticastLinkCarryingDataBothWays() {
        val incoming = bob.networkManager.rx().firstOrError().cache()
        incoming.subscribe({}, {})
        alice.networkManager.multicastAddresses = listOf(77)
        val aliceSocket = alice.networkManager.openSocket(77, false).blockingGet()
        val bobSocket = incoming.timeout(3, TimeUnit.SECONDS).blockingGet()
        assertEquals(77, bobSocket.targetAddress)

        val atBob = bobSocket.receive().test()
        aliceSocket.send(9, "to group".toByteArray()).blockingAwait()
        atBob.awaitCount(1)
        assertArrayEquals("to group".toByteArray(), atBob.values()[0].payload)

        val atAlice = aliceSocket.receive().test()
        bobSocket.send(9, "from member".toByteArray()).blockingAwait()
        atAlice.awaitCount(1)
        assertEquals(202, atAlice.values()[0].sourceAddress)
    }
}
