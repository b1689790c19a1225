package com.seldaria.core.firmware

import com.seldaria.core.device.controller.emu.FwdlBootloader
import com.seldaria.core.device.controller.emu.SeldariaEmulator
import com.seldaria.core.device.controller.impl.BTDevice
import com.seldaria.core.firmware.cloud.service.FirmwareApiService
import com.seldaria.core.firmware.cloud.service.FirmwareUpdateServer
import com.seldaria.core.firmware.cloud.update.CloudUpdater
import com.seldaria.core.firmware.cloud.update.impl.BTCloudUpdater
import com.seldaria.core.firmware.fwdl.controller.impl.BTFirmwareUploader
import com.seldaria.core.firmware.model.FirmwareInfo
import dm.app.core.FirmwareUpdateUrlProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/** Jobs 1 and 2: check the firmware server for the radio's model, download and flash over FWDL. */
class FirmwareUpdateTest {

    private val server = FirmwareUpdateServer().start()
    private val bootloader = FwdlBootloader(SeldariaEmulator(connected = true))
    private val device = BTDevice(bootloader)

    // as Seldaria.createCloudUpdater() builds it, with the app's URL provider
    private val updater = run {
        System.setProperty(FirmwareUpdateUrlProvider.URL_PROPERTY, server.url)
        BTCloudUpdater(device, BTFirmwareUploader(device), FirmwareApiService.Factory.create(FirmwareUpdateUrlProvider()))
    }

    @After
    fun tearDown() {
        updater.uploader.dispose()
        device.disconnect()
        server.stop()
        System.clearProperty(FirmwareUpdateUrlProvider.URL_PROPERTY)
    }

    @Test
    fun newerImageOnTheServerIsReportedDownloadedAndFlashed() {
        val image = Random(7).nextBytes(1000)
        server.publish("MK2", FirmwareInfo("MK2", 1, 5, 0, "1.5.0"), image)

        val check = updater.checkForUpdate().blockingGet()
        assertTrue(check.updateRequired)
        assertEquals("1.4.0", check.deviceInfo.versionString)

        val progress = updater.updateFirmware().timeout(30, TimeUnit.SECONDS).toList().blockingGet()
        assertEquals(100, progress.last())
        assertArrayEquals(image, bootloader.image)
        assertEquals(CloudUpdater.State.IDLE, updater.state)
    }

    @Test
    fun aServerErrorFailsTheCheckAndTheSameVersionIsUpToDate() {
        server.publish("MK1", FirmwareInfo("MK1", 9, 0, 0, "9.0.0"), ByteArray(16))
        updater.checkForUpdate().test().awaitDone(10, TimeUnit.SECONDS)
                .assertErrorMessage("an error occurred communicating with the update server.")

        server.publish("MK2", FirmwareInfo("MK2", 1, 4, 0, "1.4.0"), ByteArray(16))
        assertFalse(updater.checkForUpdate().blockingGet().updateRequired)
    }
}
