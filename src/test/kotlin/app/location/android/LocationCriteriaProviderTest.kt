package app.location.android

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.location.Location2
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationCriteriaProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val shadowManager = shadowOf(app.getSystemService(LocationManager::class.java))

    private fun fix(lat: Double, lon: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    private fun deliver(location: Location) {
        shadowManager.simulateLocation(location)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun singleFixAndPeriodicUpdatesArriveAsLocation2() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val tracker = LocationCriteriaProvider(app)
        assertTrue(tracker.isActive())

        val single = tracker.locationSingle().test()
        deliver(fix(48.1, 11.5))
        single.assertValue(Location2(48.1, 11.5))

        val periodic = tracker.observeLocation().test()
        tracker.requestUpdates(1000L, 0f)
        deliver(fix(48.2, 11.6))
        tracker.stopUpdates()
        deliver(fix(48.3, 11.7))
        periodic.assertValues(Location2(48.2, 11.6))
    }
}
