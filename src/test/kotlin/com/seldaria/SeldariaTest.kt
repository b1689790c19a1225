package com.seldaria

import com.seldaria.audio.vocoder.G729
import com.seldaria.core.device.controller.emu.SeldariaEmulator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class SeldariaTest {

    @Test
    fun initializeOverTheEmulatorBringsTheStackUpAndShutDownTakesItDown() {
        Seldaria.setId(0x0A0B0C0D)
        Seldaria.setName("alpha")
        Seldaria.setGroupIds(listOf(77))
        assertTrue(Seldaria.initialize(SeldariaEmulator(connected = true)).blockingAwait(30, TimeUnit.SECONDS))
        val sdk = Seldaria.sharedInstance()
        assertEquals(Seldaria.State.INITIALIZED, sdk.state().blockingFirst())
        assertNotNull(sdk.device().blockingFirst())
        // values set before and after initialization reach the layers
        Seldaria.setName("bravo")
        assertEquals(0x0A0B0C0D, sdk.networkManager()!!.address)
        assertEquals(listOf(77), sdk.networkManager()!!.multicastAddresses)
        assertEquals("bravo", sdk.networkManager()!!.name)
        assertEquals("bravo", sdk.messenger()!!.senderName)

        sdk.shutDown()
        assertEquals(Seldaria.State.UNINITIALIZED, sdk.state().blockingFirst())
        assertEquals(null, sdk.messenger())
    }

    @Test
    fun voiceBlobsAreDecodedAndPlayed() {
        val pcm = ByteArray(160 * 20)
        for (i in 0 until pcm.size / 2) {
            val v = (8000 * sin(i * 2 * Math.PI * 440 / 8000)).toInt()
            pcm[2 * i] = v.toByte(); pcm[2 * i + 1] = (v shr 8).toByte()
        }
        val encoded = G729.shared.encode(pcm)
        val decoded = Seldaria.sharedInstance().decodeAudio(encoded).blockingGet()
        assertEquals(pcm.size, decoded.size)
        assertTrue(decoded.any { it != 0.toByte() })

        val played = LinkedBlockingQueue<ByteArray>()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> played.add(data) }
        val playing = Seldaria.sharedInstance().decodeAndPlay(encoded).subscribe()
        assertTrue(played.poll(10, TimeUnit.SECONDS)!!.any { it != 0.toByte() })
        playing.dispose()
    }
}
