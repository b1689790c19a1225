/*
 * Turns fused-provider callbacks into Rx streams: each location result and availability change is
 * logged and pushed into its own BehaviorSubject.
 */
package app.location.google

import app.common.AppUtils
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import io.reactivex.subjects.BehaviorSubject

class RxLocationCallback(private val name: String? = null) : LocationCallback() {
    /**
     * A BehaviorSubject, so a new subscriber first gets the latest result at once.
     */
    val rxResults: BehaviorSubject<LocationResult> by AppUtils.lazy { BehaviorSubject.create() }
    private val rxAvailabilities: BehaviorSubject<LocationAvailability> by AppUtils.lazy { BehaviorSubject.create() }

    override fun onLocationResult(result: LocationResult) = result?.let {
        log("onLocationResult: $result")
        rxResults.onNext(result)
    } ?: Unit

    override fun onLocationAvailability(availability: LocationAvailability) = availability?.let {
        log("onLocationAvailability: $availability")
        rxAvailabilities.onNext(availability)
    } ?: Unit

    /**
     * The log tag is "RxLocationCallback::<name>", for example RxLocationCallback::Single, or the
     * bare tag when no name is given.
     */
    fun log(msg: String) = AppUtils.logDebug(name?.let { "$TAG::$it" } ?: TAG, msg)

    companion object {
        private const val TAG = "RxLocationCallback"
    }
}
