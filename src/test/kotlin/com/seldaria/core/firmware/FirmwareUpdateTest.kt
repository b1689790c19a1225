package com.seldaria.core.firmware

import com.seldaria.Seldaria
import com.seldaria.core.device.controller.emu.FwdlBootloader
import com.seldaria.core.device.controller.emu.SeldariaEmulator
import com.seldaria.core.firmware.cloud.service.FirmwareUpdateServer
import com.seldaria.core.firmware.cloud.update.CloudUpdater
import com.seldaria.core.firmware.cloud.update.impl.CloudUpdateSource
import com.seldaria.core.firmware.fwdl.controller.FirmwareUploader
import com.seldaria.core.firmware.model.FirmwareInfo
import com.seldaria.util.SeldariaPlugins
import dm.app.core.FirmwareUpdateUrlProvider
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/** The firmware jobs through the facade, with the app's URL provider and the radio's bootloader behind the emulator. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {

    private val server = FirmwareUpdateServer().start()
    private val bootloader = FwdlBootloader(SeldariaEmulator(connected = true))
    private lateinit var sdk: Seldaria

    @Before
    fun setUp() {
        System.setProperty(FirmwareUpdateUrlProvider.URL_PROPERTY, server.url)
        SeldariaPlugins.firmwareUpdateServiceUrlProvider = FirmwareUpdateUrlProvider
        assertTrue(Seldaria.initialize(bootloader).blockingAwait(30, TimeUnit.SECONDS))
        sdk = Seldaria.sharedInstance()
    }

    @After
    fun tearDown() {
        sdk.shutDown()
        server.stop()
        SeldariaPlugins.firmwareUpdateServiceUrlProvider = null
        System.clearProperty(FirmwareUpdateUrlProvider.URL_PROPERTY)
    }

    @Test
    fun newerImageOnTheServerIsReportedDownloadedAndFlashed() {
        val image = Random(7).nextBytes(1000)
        server.publish("MK2", FirmwareInfo("MK2", 1, 5, 0, "1.5.0"), image)
        val updater = sdk.createCloudUpdater()!!

        val check = updater.checkForUpdate().blockingGet()
        assertTrue(check.updateRequired)
        assertEquals("1.4.0", check.deviceInfo.versionString)

        val progress = updater.updateFirmware().timeout(30, TimeUnit.SECONDS).toList().blockingGet()
        assertEquals(100, progress.last())
        assertArrayEquals(image, bootloader.image)
        // IDLE is set once the stream has finished, just after its last value.
        updater.getStateObservable().filter { it == CloudUpdater.State.IDLE }.timeout(5, TimeUnit.SECONDS).blockingFirst()
    }

    @Test
    fun aServerErrorFailsTheCheckAndTheSameVersionIsUpToDate() {
        server.publish("MK1", FirmwareInfo("MK1", 9, 0, 0, "9.0.0"), ByteArray(16))
        val updater = sdk.createCloudUpdater()!!
        updater.checkForUpdate().test().awaitDone(10, TimeUnit.SECONDS)
                .assertErrorMessage("an error occurred communicating with the update server.")

        server.publish("MK2", FirmwareInfo("MK2", 1, 4, 0, "1.4.0"), ByteArray(16))
        assertFalse(updater.checkForUpdate().blockingGet().updateRequired)
        assertEquals("1.4.0", updater.checkDeviceVersion().blockingGet().versionString)
    }

    @Test
    fun theSharedUploaderFlashesASourceOfTheCallers() {
        val image = Random(9).nextBytes(500)
        val events = LinkedBlockingQueue<String>()
        val uploader = sdk.firmwareUploader()!!
        uploader.setUpdateSource(CloudUpdateSource(Buffer().write(image), FirmwareInfo("MK2", 2, 0, 0, "2.0.0")))
        uploader.setListener(object : FirmwareUploader.Listener {
            override fun onError(message: String) { events.add(message) }
            override fun onStateChanged(state: FirmwareUploader.State) {}
            override fun onProgressUpdate(progress: Int) {}
            override fun onComplete() { events.add("complete") }
        })
        uploader.startUpdate(false)
        assertEquals("complete", events.poll(20, TimeUnit.SECONDS))
        assertArrayEquals(image, bootloader.image)
    }
}
