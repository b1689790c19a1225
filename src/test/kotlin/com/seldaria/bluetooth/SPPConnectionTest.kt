package com.seldaria.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.ParcelUuid
import com.seldaria.core.device.controller.HardwareConnection
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SPPConnectionTest {

    @Test
    fun connectsToThePairedRadioAndCarriesBytesBothWays() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val radio = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        // this radio reports the acceptor UUID byte-swapped
        shadowOf(radio).setUuids(arrayOf(ParcelUuid(UUIDS.byteSwappedUuid(UUIDS.SELDARIA_ACCEPTOR))))
        val headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66")
        shadowOf(headset).setUuids(arrayOf(ParcelUuid(UUIDS.SPP_GENERIC_UUID)))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(headset, radio))

        assertEquals(listOf(radio), BluetoothDevices.pairedSeldariaDevices())
        val connection = BluetoothDevices.connect(radio).timeout(5, TimeUnit.SECONDS).blockingGet()
        try {
            assertEquals(HardwareConnection.State.CONNECTED, connection.state().blockingFirst())
            val socket = shadowOf(radio.createRfcommSocketToServiceRecord(UUIDS.SELDARIA_ACCEPTOR))

            val received = connection.observable.test()
            socket.inputStreamFeeder.write(byteArrayOf(0xCB.toByte(), 0x15, 0))
            socket.inputStreamFeeder.flush()
            received.awaitCount(1)
            assertArrayEquals(byteArrayOf(0xCB.toByte(), 0x15, 0), received.values()[0])

            connection.write(byteArrayOf(0xAA.toByte(), 0x15, 0))
            val sent = ByteArray(3)
            assertEquals(3, socket.outputStreamSink.read(sent))
            assertArrayEquals(byteArrayOf(0xAA.toByte(), 0x15, 0), sent)

            // the radio's end of the stream tears the connection down
            socket.inputStreamFeeder.close()
            connection.state().filter { it == HardwareConnection.State.DISCONNECTED }
                    .firstOrError().timeout(5, TimeUnit.SECONDS).blockingGet()
        } finally {
            connection.disconnect()
        }
        assertEquals(HardwareConnection.State.DISCONNECTED, connection.state().blockingFirst())
    }
}
