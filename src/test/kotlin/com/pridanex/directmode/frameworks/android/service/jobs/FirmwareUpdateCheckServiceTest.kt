package com.pridanex.directmode.frameworks.android.service.jobs

import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Looper
import android.text.format.DateUtils
import app.common.AppUtils
import app.contacts.sync.RealmDMDataRepository
import app.jobs.scheduler.DmJobScheduler
import com.britetia.registerPhoneServices
import com.pridanex.directmode.frameworks.android.service.AndroidDMService
import com.pridanex.directmode.frameworks.android.service.jobs.firmware.FirmwareUpdateCheckService
import com.seldaria.core.firmware.cloud.service.FirmwareUpdateServer
import com.seldaria.core.firmware.model.FirmwareInfo
import com.seldaria.util.log.LogLevel
import dm.app.core.FirmwareUpdateUrlProvider
import n.a.a.i.c.settings.CloudSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The jobs the DM service schedules, and the firmware check job against the phone's radio (MK2 1.4.0) and the update server stand-in. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateCheckServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val jobs = app.getSystemService(JobScheduler::class.java)!!
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val looper = shadowOf(Looper.getMainLooper())
    private val server = FirmwareUpdateServer().start()
    private val logged = mutableListOf<String>()

    init {
        AppUtils.logger = object : AppUtils.Logger {
            override fun log(level: LogLevel, tag: String, t: Throwable?, msg: String) { synchronized(logged) { logged.add("$tag: $msg") } }
        }
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(FirmwareUpdateUrlProvider.URL_PROPERTY)
        RealmDMDataRepository().apply { clearPttTarget(); dispose() }
    }

    private fun periods() = jobs.allPendingJobs.associate { it.id to it.intervalMillis }

    private fun runCheck() {
        val job = Robolectric.buildService(FirmwareUpdateCheckService::class.java).create().get()
        assertTrue(job.onStartJob(jobParameters(999)))
        val end = System.currentTimeMillis() + 30_000
        while (!shadowOf(job).isJobFinished && System.currentTimeMillis() < end) { looper.idle(); Thread.sleep(20) }
        assertTrue(shadowOf(job).isJobFinished)
        assertFalse(shadowOf(job).isRescheduleNeeded)
    }

    @Test
    fun theServiceSchedulesBothJobsAndTheCheckNotifiesOnlyANewerImage() {
        System.setProperty(FirmwareUpdateUrlProvider.URL_PROPERTY, server.url)
        registerPhoneServices(app)
        val host = Robolectric.buildService(AndroidDMService::class.java).create()
        RealmDMDataRepository().apply { saveCloudSettings(CloudSettings(2 * DateUtils.DAY_IN_MILLIS, "")); dispose() }
        looper.idle()
        assertEquals(mapOf(999 to DateUtils.DAY_IN_MILLIS, 777 to 2 * DateUtils.DAY_IN_MILLIS), periods())

        server.publish("MK2", FirmwareInfo("MK2", 1, 5, 0, "1.5.0"), ByteArray(16))
        runCheck()
        val intent = shadowOf(notifications.getNotification(40).contentIntent).savedIntent
        assertEquals("com.pridanex.directmode.presentation.main.MainActivity", intent.component!!.className)
        assertEquals("com.pridanex.directmode.ACTION_ALERT_FW_UPDATE", intent.action)
        assertEquals("1.5.0", intent.getStringExtra("com.pridanex.directmode.EXTRA_UPDATE_FIRMWARE_VERSION"))

        app.getSystemService(NotificationManager::class.java)!!.cancel(40)
        server.publish("MK2", FirmwareInfo("MK2", 1, 4, 0, "1.4.0"), ByteArray(16))
        runCheck()
        assertNull(notifications.getNotification(40))
        assertTrue(synchronized(logged) { logged.contains("FirmwareUpdateCheckService: firmware is up-to-date") })

        server.stop()
        runCheck()
        assertNull(notifications.getNotification(40))
        assertTrue(synchronized(logged) { logged.any { it.startsWith("FabricDMAnalytics: logNonFatal: message = 'error checking for update.'") } })
        host.destroy()
    }

    @Test
    fun theSchedulerSchedulesClampsTheCheckInPeriodCancelsAndDisposedOnlyReports() {
        val scheduler = DmJobScheduler(app)
        scheduler.scheduleFirmwareCheck(DateUtils.DAY_IN_MILLIS)
        scheduler.scheduleCheckIn(60_000)
        assertEquals(mapOf(999 to DateUtils.DAY_IN_MILLIS, 777 to JobInfo.getMinPeriodMillis()), periods())
        assertTrue(logged.contains("AndroidDMJobScheduler: scheduling CCI job with period ${JobInfo.getMinPeriodMillis()} ms"))
        scheduler.cancelFirmwareCheck()
        assertEquals(setOf(777), periods().keys)
        scheduler.cancelCheckIn()
        assertTrue(periods().isEmpty())

        scheduler.dispose()
        scheduler.scheduleFirmwareCheck(DateUtils.DAY_IN_MILLIS)
        scheduler.scheduleCheckIn(DateUtils.DAY_IN_MILLIS)
        assertTrue(periods().isEmpty())
        assertEquals(2, logged.count { it == "FabricDMAnalytics: logNonFatal: message = 'cannot schedule CCI, context is null', throwable = java.lang.NullPointerException" })
    }
}
