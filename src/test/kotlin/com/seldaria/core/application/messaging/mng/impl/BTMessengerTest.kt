package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.audio.io.AndroidCapture
import com.seldaria.audio.io.AndroidPlayer
import com.seldaria.audio.vocoder.G729
import com.seldaria.core.application.messaging.model.Coordinates
import com.seldaria.core.application.messaging.model.GroupInvite
import com.seldaria.core.application.messaging.model.MessageBase
import com.seldaria.core.application.messaging.model.MessageBase.State.DONE
import com.seldaria.core.application.messaging.model.MessageBase.State.ERROR
import com.seldaria.core.device.controller.emu.AirStack
import com.seldaria.core.device.controller.emu.RadioAir
import com.seldaria.core.network.mng.NetworkManager
import com.seldaria.core.network.model.NetworkSocket
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.math.sin

/** Messages between two users over the two-radio stand-in, each with a messenger built as Seldaria builds it. */
@RunWith(RobolectricTestRunner::class)
class BTMessengerTest {
    private val air = RadioAir()
    private val alice = AirStack(air, "BT0071001", 101, "Alice")
    private val bob = AirStack(air, "BT0072002", 202, "Bob")
    private val aliceMessenger = messenger(alice, "Alice")
    private val bobMessenger = messenger(bob, "Bob")

    private fun messenger(stack: AirStack, name: String) =
        BTMessenger(stack.networkManager, G729.shared, AndroidCapture.Builder().build(), AndroidPlayer.Builder().build(), stack.device)
            .apply { senderName = name; run() }

    @After
    fun tearDown() {
        listOf(aliceMessenger, bobMessenger).forEach { it.stop() }
        listOf(alice, bob).forEach { it.dispose() }
    }

    private fun <T> Observable<T>.first(seconds: Long = 20): T = firstOrError().timeout(seconds, TimeUnit.SECONDS).blockingGet()

    private fun MessageBase.sendAndAwait(): MessageBase.State {
        enqueue()
        return state().filter { it == DONE || it == ERROR }.first()
    }

    @Test
    fun textAndGeoGoEachWayAndEndDone() {
        val textAtBob = bobMessenger.rxText().test()
        val textAtAlice = aliceMessenger.rxText().test()
        val geoAtBob = bobMessenger.rxGeo().test()
        val geoAtAlice = aliceMessenger.rxGeo().test()
        assertEquals(DONE, aliceMessenger.newText(202).apply { body = "hello Bob" }.sendAndAwait())
        assertEquals(DONE, bobMessenger.newText(101).apply { body = "hello Alice" }.sendAndAwait())
        assertEquals(DONE, aliceMessenger.newGeo(202).apply { body = Coordinates(-33.5, 151.0) }.sendAndAwait())
        assertEquals(DONE, bobMessenger.newGeo(101).apply { body = Coordinates(47.5, -122.25) }.sendAndAwait())

        val text = textAtBob.awaitCount(1).values()[0]
        assertEquals(listOf("hello Bob", 101, 202, "Alice"), listOf(text.body, text.senderAddress, text.targetAddress, text.senderName))
        assertEquals("hello Alice", textAtAlice.awaitCount(1).values()[0].body)
        assertEquals(Coordinates(-33.5, 151.0), geoAtBob.awaitCount(1).values()[0].body)
        val geo = geoAtAlice.awaitCount(1).values()[0]
        assertEquals(listOf(Coordinates(47.5, -122.25), 202, 101, "Bob"), listOf(geo.body, geo.senderAddress, geo.targetAddress, geo.senderName))
    }

    @Test
    fun sendsLeaveInCallOrder() {
        val opened = Collections.synchronizedList(mutableListOf<Any>())
        val network = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NetworkManager::class.java)) { _, method, args ->
            when (method.name) {
                "getAddress" -> 101
                "isBusyObservable" -> Observable.just(false)
                "openSocket" -> Single.error<NetworkSocket>(IOException("no link")).also { opened += args[0] }
                else -> throw UnsupportedOperationException(method.name)
            }
        } as NetworkManager
        val messenger = BTMessenger(network, G729.shared, AndroidCapture.Builder().build(), AndroidPlayer.Builder().build(), alice.device)
        val texts = (1..100).map { messenger.newText(it) }
        texts.forEach { it.enqueue() }
        texts.forEach { it.state().filter { state -> state == ERROR }.first() }
        assertEquals((1..100).toList(), opened)
    }

    @Test
    fun groupInviteAndLocationRequestArrive() {
        val invites = bobMessenger.rxGroupInvites().test()
        val requests = bobMessenger.rxLocationRequest().test()
        assertEquals(DONE, aliceMessenger.newGroupInvite(202).apply { body = GroupInvite(77, "Rescue") }.sendAndAwait())
        assertEquals(DONE, aliceMessenger.newLocationRequest(202).sendAndAwait())
        assertEquals(GroupInvite(77, "Rescue"), invites.awaitCount(1).values()[0].body)
        assertEquals(101, requests.awaitCount(1).values()[0].senderAddress)
    }

    @Test
    fun aMessageNobodyAnswersEndsInError() {
        assertEquals(ERROR, aliceMessenger.newText(303).apply { body = "anyone?" }.sendAndAwait())
    }

    @Test
    fun voiceIsCapturedEncodedStreamedAndPlayedAtThePeer() {
        // the microphone hears a 440 Hz tone, delivered in real time
        var sample = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                for (i in offsetInBytes until offsetInBytes + sizeInBytes - 1 step 2) {
                    val v = (8000 * sin(sample++ * 2 * Math.PI * 440 / 8000)).toInt()
                    audioData[i] = v.toByte(); audioData[i + 1] = (v shr 8).toByte()
                }
                try { Thread.sleep(sizeInBytes / 16L) } catch (e: InterruptedException) { }
                return sizeInBytes
            }
        })
        val played = ByteArrayOutputStream()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> synchronized(played) { played.write(data) } }

        val incoming = bobMessenger.rxVoice().test()
        val voice = aliceMessenger.newVoice(202)
        voice.enqueue()
        val atBob = incoming.awaitCount(1).values()[0]
        atBob.audio().first()
        Thread.sleep(1000)
        voice.stop()
        assertEquals(DONE, voice.state().filter { it == DONE || it == ERROR }.first())

        assertEquals(101, atBob.senderAddress)
        assertEquals("Alice", atBob.senderName)
        val received = atBob.audio().take(1, TimeUnit.SECONDS).toList().blockingGet().reduce { a, b -> a + b }
        assertTrue(G729.shared.decode(received).any { it != 0.toByte() })
        assertTrue(synchronized(played) { played.toByteArray() }.any { it != 0.toByte() })
    }
}
