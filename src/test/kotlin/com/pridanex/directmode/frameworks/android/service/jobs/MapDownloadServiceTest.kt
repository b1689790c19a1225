package com.pridanex.directmode.frameworks.android.service.jobs

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.contacts.sync.RealmDMDataRepository
import app.location.Location2
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.pridanex.directmode.frameworks.android.service.jobs.maps.MapDownloadService
import n.a.a.i.c.i.region.Region
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The offline map download job over the regions the cloud stored, with the Mapbox stand-in. */
@RunWith(RobolectricTestRunner::class)
class MapDownloadServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val looper = shadowOf(Looper.getMainLooper())

    private fun region(name: String, lat: Double, downloaded: Boolean, maxZoom: Int = 12) =
        Region(Location2(lat + 0.01, 8.01), Location2(lat, 8.0), Location2(lat, 8.0), 10, maxZoom, 11, name, name, "", downloaded)

    private fun offlineRegions(): List<String> {
        var names: List<String>? = null
        OfflineManager.getInstance(app).listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
            override fun onList(offlineRegions: Array<OfflineRegion>) { names = offlineRegions.map { String(it.metadata) } }
            override fun onError(error: String) {}
        })
        looper.idle()
        return names!!
    }

    /**
     * Runs the job until it finishes, calling [atFinish] as soon as it reports finished; returns the highest
     * download progress its notifications showed (MIN_VALUE: none).
     */
    private fun runJob(atFinish: () -> Unit = {}): Int {
        val service = Robolectric.buildService(MapDownloadService::class.java).create().get()
        assertTrue(service.onStartJob(jobParameters(888)))
        var progress = Int.MIN_VALUE
        val end = System.currentTimeMillis() + 20_000
        while (!shadowOf(service).isJobFinished && System.currentTimeMillis() < end) {
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
            notifications.allNotifications.forEach { progress = maxOf(progress, it.extras.getInt(Notification.EXTRA_PROGRESS)) }
        }
        assertTrue("job not finished", shadowOf(service).isJobFinished)
        atFinish()
        looper.idle()
        assertFalse(shadowOf(service).isRescheduleNeeded)
        service.onStopJob(null)
        return progress
    }

    @Test
    fun missingRegionsAreDownloadedOnceAndMarkedDownloaded() {
        val stored = region("Alps", 47.0, downloaded = false)
        // marked downloaded by an earlier install, but the map store holds no offline region for it;
        // zoom 10 to 15 makes it 9 tiles against the other's 3, so its download ends well after the other's
        val lost = region("Jura", 46.0, downloaded = true, maxZoom = 15)
        RealmDMDataRepository().saveRegions(listOf(stored, lost))

        // the job finishes only once the last download has ended: every region downloaded, no progress left showing
        val progress = runJob {
            assertTrue("a region not downloaded yet", RealmDMDataRepository().getRegions().all { it.downloaded })
            assertEquals("download progress still showing", 0, notifications.size())
        }
        assertTrue(progress in 1..99)
        assertEquals(setOf("${stored.cornersHashCode()}", "${lost.cornersHashCode()}"), offlineRegions().toSet())

        // a second run finds every region in the map store and downloads nothing
        assertEquals(Int.MIN_VALUE, runJob())
        assertEquals(2, offlineRegions().size)
    }
}
