package app.devicecontrol.firmware

import app.power.UpdatePriority
import com.pridanex.directmode.DMApp
import com.seldaria.Seldaria
import com.seldaria.core.device.controller.emu.SeldariaEmulator
import com.seldaria.core.device.model.Setting
import com.seldaria.core.firmware.cloud.service.FirmwareUpdateServer
import com.seldaria.core.firmware.model.FirmwareInfo
import com.seldaria.util.SeldariaPlugins
import dm.app.core.FirmwareUpdateUrlProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The app's firmware checker from the firmware component, on the radio emulator (MK2 1.4.0) and the firmware server stand-in. */
@RunWith(RobolectricTestRunner::class)
class DmFirmwareUpdaterTest {

    private val server = FirmwareUpdateServer().start()
    private val emulator = SeldariaEmulator(connected = true)
    private val checker = (RuntimeEnvironment.getApplication() as DMApp).firmwareUpdateComponent.notifier

    @Before
    fun setUp() {
        System.setProperty(FirmwareUpdateUrlProvider.URL_PROPERTY, server.url)
        SeldariaPlugins.firmwareUpdateServiceUrlProvider = FirmwareUpdateUrlProvider
        assertTrue(Seldaria.initialize(emulator).blockingAwait(30, TimeUnit.SECONDS))
    }

    @After
    fun tearDown() {
        Seldaria.sharedInstance().shutDown()
        server.stop()
        SeldariaPlugins.firmwareUpdateServiceUrlProvider = null
        System.clearProperty(FirmwareUpdateUrlProvider.URL_PROPERTY)
    }

    @Test
    fun onlyANewerServerVersionMarksTheRadioOutdated() {
        server.publish("MK2", FirmwareInfo("MK2", 1, 10, 0, "1.10.0"), ByteArray(16))
        val newer = checker.observeFirmwareUpdates().blockingGet()
        assertTrue(newer.outdated)
        assertEquals("1.4.0", newer.deviceInfo.version)
        assertEquals("1.10.0", newer.updateInfo.version)

        server.publish("MK2", FirmwareInfo("MK2", 1, 3, 9, "1.3.9"), ByteArray(16))
        assertFalse(checker.observeFirmwareUpdates().blockingGet().outdated)
        server.publish("MK2", FirmwareInfo("MK2", 1, 4, 0, "1.4.0"), ByteArray(16))
        assertFalse(checker.observeFirmwareUpdates().blockingGet().outdated)
    }

    @Test
    fun thePowerLevelSetsTheRadiosOutputPowerInStepsOfFive() {
        val device = Seldaria.sharedInstance().device().blockingFirst()
        assertTrue(checker.checkFirmwareUpdate(UpdatePriority.LOW).blockingAwait(10, TimeUnit.SECONDS))
        assertEquals(5, device[Setting.TX_PWR].blockingGet())
        assertTrue(checker.checkFirmwareUpdate(UpdatePriority.HIGH).blockingAwait(10, TimeUnit.SECONDS))
        assertEquals(15, device[Setting.TX_PWR].blockingGet())
    }
}
