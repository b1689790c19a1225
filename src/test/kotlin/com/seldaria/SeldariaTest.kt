package com.seldaria

import com.seldaria.core.device.controller.emu.SeldariaEmulator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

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
}
