/*
 * Tracks the device location through the Google Play services fused provider and keeps two
 * callbacks apart: periodicCallback serves the continuous stream from requestUpdates and
 * observeLocation, and singleCallback serves one-shot fixes from locationSingle. Each callback
 * pushes results into a BehaviorSubject that the Rx streams read, while singleFailures carries
 * errors of the single request. Removing either callback is asynchronous, and the listener objects
 * only log the outcome. After dispose the context is gone, so permission checks fail and isActive
 * reports false.
 */
package app.location.google

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.common.AppUtils
import common.ext.core.helpers.ChoiceUtils
import com.google.android.gms.common.GoogleApiAvailabilityLight
import app.location.Location2
import app.location.LocationTracker
import app.location.domain.DMLocationKt
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskExecutors
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference

/**
 * Package-level tag that the removal listener objects also log under.
 */
const val TAG = "GoogleDMLocationManager"

@SuppressLint("MissingPermission")
class GoogleLocationManager(context: Context) : LocationTracker {

    /**
     * Held weakly so the manager does not keep the context alive; hasPermission and isActive
     * report false once it is gone.
     */
    private val contextRef: WeakReference<Context> = WeakReference(context)
    private val owner: String = context.toString()
    val apiClient by AppUtils.lazy { LocationServices.getFusedLocationProviderClient(context) }

    init {
        // Construction fails with IllegalStateException when Play services are missing or out of
        // date.
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != ConnectionResult.SUCCESS) {
            throw IllegalStateException("Google Play is required to use this class.")
        }
        AppUtils.logInfo(TAG, "init (owner = $owner)")
    }

    val periodicCallback by AppUtils.lazy { RxLocationCallback("Periodic") }
    val singleCallback by AppUtils.lazy { RxLocationCallback("Single") }
    // failures of the single-fix request, which end the pending location single
    val singleFailures: PublishSubject<Throwable> = PublishSubject.create()

    // PUBLIC ------------------------------------------------------------------------------------------------
    override fun observeLocation(): Observable<Location2> =
        periodicCallback.rxResults
            .map { res -> res.lastLocation?.let(DMLocationKt::asDMLocation) }
            .filter { null != it }
            .map { it!! }

    override fun locationSingle(): Single<Location2> {
        // Deferred so the permission check runs on each subscription rather than when the Single
        // is built.
        return Single.defer {
            if (!hasPermission()) {
                throw IllegalStateException("location permissions not granted.")
            }

            // rxResults replays the last result to a new subscriber, so a fix from an earlier
            // request can arrive at once unless StaleLocationFilter drops it; the first fix that
            // passes ends the Single, and doFinally removes singleCallback on success, error or
            // disposal.
            singleCallback.rxResults
                .mergeWith(singleFailures.flatMap { Observable.error<LocationResult>(it) })
                .map { res -> res.lastLocation }
                .filter { null != it }
                .map { it!! }
                .filter(StaleLocationFilter.INSTANCE)
                .take(1)
                .singleOrError()
                .doOnSubscribe(SingleRequestConsumer<Any>(this))
                .doFinally(this::stopSingleUpdates)  //ensure clean up
                .map(DMLocationKt::asDMLocation)
        }
    }

    /**
     * Only the periodic stream is stopped; a pending single request keeps its callback until its
     * Single ends.
     */
    override fun stopUpdates() = stopPeriodicUpdates()


    override fun requestUpdates(minTimeMs: Long, minDistanceM: Float) {
        // Without permission this only logs, so callers get no error and no updates.
        if (!hasPermission()) {
            AppUtils.logWarning(TAG, "doBeginPeriodic: permissions not granted")
        } else {
            val request = ChoiceUtils.createLocationRequest(minTimeMs, minDistanceM)
            AppUtils.logDebug(TAG, "doBeginPeriodic: requesting updates w/ $request")
            apiClient.requestLocationUpdates(request, periodicCallback, null).apply {
                addOnSuccessListener(TaskExecutors.MAIN_THREAD, PeriodicStartListener.INSTANCE)
                addOnFailureListener(TaskExecutors.MAIN_THREAD, PeriodicFailureListener.INSTANCE)
            }
        }
    }

    /**
     * Reports whether GPS or network location is enabled on the device, not whether updates are
     * running.
     */
    override fun isActive(): Boolean = contextRef.get()?.let { ctx ->
        val lm = ContextCompat.getSystemService(ctx, LocationManager::class.java)!!
        lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    } ?: false



    override fun dispose() {
        stopPeriodicUpdates()
        stopSingleUpdates()
        // Cleared last, so hasPermission now returns false and later locationSingle calls fail.
        contextRef.clear()
        AppUtils.logInfo(TAG, "disposed (owner = $owner)")
    }





    // HELPERS ---------------------------------------------------------------------------------------
    fun stopPeriodicUpdates() {
        AppUtils.logDebug(TAG, "doEndPeriodic: removing updates")
        apiClient.removeLocationUpdates(periodicCallback).apply {
            addOnSuccessListener(TaskExecutors.MAIN_THREAD, PeriodicRemovedListener)
            addOnFailureListener(TaskExecutors.MAIN_THREAD, PeriodicRemoveFailureListener)
        }
    }

    fun stopSingleUpdates() {
        AppUtils.logDebug(TAG, "doEndSingle: removing updates")
        apiClient.removeLocationUpdates(singleCallback).apply {
            addOnSuccessListener(TaskExecutors.MAIN_THREAD, SingleRemovedListener)
            addOnFailureListener(TaskExecutors.MAIN_THREAD, SingleRemoveFailureListener)
        }
    }

    fun hasPermission(): Boolean =
            contextRef.get()?.let {
                AppUtils.hasPermission(it, Manifest.permission.ACCESS_FINE_LOCATION)
            } ?: false
}
