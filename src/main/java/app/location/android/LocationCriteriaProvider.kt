package app.location.android

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import app.common.AppUtils
import app.location.Location2
import app.location.LocationTracker
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

private const val TAG = "AndroidDMLocationManager"

/**
 * Location source on Android's own LocationManager: it hands the manager its criteria and is the
 * listener that receives the fixes.
 */
@SuppressLint("MissingPermission")
class LocationCriteriaProvider(context: Context) : LocationTracker, LocationListener {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private val fixes = PublishSubject.create<Location>()

    val criteria: Criteria = Criteria().apply { accuracy = Criteria.ACCURACY_FINE }

    override fun onLocationChanged(location: Location) = fixes.onNext(location)

    override fun observeLocation(): Observable<Location2> = fixes.map(ToDMLocationMapper.INSTANCE)

    override fun locationSingle(): Single<Location2> = fixes
        .take(1)
        .singleOrError()
        .doOnSubscribe(SingleUpdateRequester<Any>(this, manager))
        .map(ToDMLocationMapper.INSTANCE)

    override fun requestUpdates(interval: Long, distance: Float) {
        val provider = manager.getBestProvider(criteria, true)
        if (provider == null) {
            AppUtils.logWarning(TAG, "doBeginPeriodic: no enabled provider")
        } else {
            AppUtils.logDebug(TAG, "doBeginPeriodic: requesting updates from '$provider'")
            manager.requestLocationUpdates(provider, interval, distance, this, Looper.getMainLooper())
        }
    }

    override fun stopUpdates() = manager.removeUpdates(this)

    override fun isActive(): Boolean = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

    override fun dispose() {
        stopUpdates()
        fixes.onComplete()
    }
}
