package com.pridanex.directmode.presentation.firmware

import android.content.ComponentName
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.britetia.PhoneServices
import com.britetia.registerPhoneServices
import com.pridanex.directmode.R
import com.pridanex.directmode.frameworks.android.service.AndroidDMService
import com.seldaria.core.device.controller.emu.FwdlBootloader
import com.seldaria.core.device.controller.emu.SeldariaEmulator
import com.seldaria.core.firmware.cloud.service.FirmwareUpdateServer
import com.seldaria.core.firmware.model.FirmwareInfo
import dm.app.core.FirmwareUpdateUrlProvider
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import kotlin.random.Random

/** The firmware screen against the DM service on the phone's radio (behind its bootloader) and the update server stand-in. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = FirmwareUpdateServer().start()
    private val bootloader = FwdlBootloader(SeldariaEmulator(connected = true))
    private val host: ServiceController<AndroidDMService>

    init {
        System.setProperty(FirmwareUpdateUrlProvider.URL_PROPERTY, server.url)
        registerPhoneServices(app, PhoneServices(app, bootloader))
        val intent = Intent(app, AndroidDMService::class.java)
        host = Robolectric.buildService(AndroidDMService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AndroidDMService::class.java), host.get().onBind(intent))
    }

    @After
    fun tearDown() {
        host.destroy()
        server.stop()
        System.clearProperty(FirmwareUpdateUrlProvider.URL_PROPERTY)
    }

    private fun battery(percent: Int, status: Int = BatteryManager.BATTERY_STATUS_DISCHARGING) =
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status))

    /** Opens the screen and confirms the update; returns the message of the alert that ends it. */
    private fun confirmAndAwaitOutcome(): Pair<FirmwareUpdateActivity, String> {
        val activity = Robolectric.buildActivity(FirmwareUpdateActivity::class.java).setup().get()
        activity.presenter.dmAvailabilityTimeoutMillis = 30_000
        activity.presenter.dmResetWaitPeriodMillis = 0
        val confirmation = ShadowDialog.getLatestDialog() as AlertDialog
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val deadline = System.currentTimeMillis() + 60_000
        while (ShadowDialog.getLatestDialog() === confirmation && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
        return activity to ShadowDialog.getLatestDialog().requireViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun aNewerImageIsDownloadedAndFlashedAndTheScreenClosesOnOk() {
        val image = Random(3).nextBytes(1000)
        server.publish("MK2", FirmwareInfo("MK2", 1, 5, 0, "1.5.0"), image)
        battery(50)
        val (activity, outcome) = confirmAndAwaitOutcome()
        assertEquals(activity.getString(R.string.msg_fw_update_success), outcome)
        assertArrayEquals(image, bootloader.image)
        assertEquals(listOf("1.4.0", "1.5.0", "100%"), listOf(R.id.currentVersion, R.id.updateVersion, R.id.percentage)
            .map { activity.requireViewById<TextView>(it).text.toString() })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSameVersionIsUpToDateAndALowBatteryStartsNothingUnlessCharging() {
        server.publish("MK2", FirmwareInfo("MK2", 1, 4, 0, "1.4.0"), ByteArray(16))
        battery(10)
        val (low, lowOutcome) = confirmAndAwaitOutcome()
        assertEquals(low.getString(R.string.fmt_fw_update_batt_low, 0.1f, 0.15f), lowOutcome)
        assertEquals(null, shadowOf(app).nextStartedService)

        battery(10, BatteryManager.BATTERY_STATUS_CHARGING)
        val (charging, outcome) = confirmAndAwaitOutcome()
        assertEquals(charging.getString(R.string.msg_fw_up_to_date), outcome)
        assertEquals(0, bootloader.image.size)
    }
}
