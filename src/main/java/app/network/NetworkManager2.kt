/*
 * Reports the device's service status and call activity as Rx streams, fed by one phone-state
 * listener and one default-network callback that the constructor registers through a weakly held
 * context. The phone-state listener supplies two subjects: service states are mapped to
 * ServiceStatus for observeStatus, and call states are mapped to a Boolean for observeRoaming.
 * Each stream drops consecutive repeats and logs every change. dispose must be called to
 * unregister both callbacks. After dispose, the system-service getters return null.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.PhoneStateListener.LISTEN_CALL_STATE
import android.telephony.PhoneStateListener.LISTEN_NONE
import android.telephony.PhoneStateListener.LISTEN_SERVICE_STATE
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.common.AppUtils
import app.service.ServiceMonitor
import app.service.ServiceStatus
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import java.lang.ref.WeakReference

/**
 * Detection on state of the service (network state and phone call activity).
 */
internal class NetworkManager2(context: Context) : ServiceMonitor {

    /**
     * Built from context.toString() and used only to tag the init and dispose log lines, so logs
     * from different owners can be told apart.
     */
    val owner = context.toString()

    /**
     * Held weakly so this manager does not keep the context alive. Once it is collected or
     * cleared, both system-service getters return null and every call through them is skipped.
     */
    val contextRef = WeakReference(context)

    /**
     * Created on first access, which happens during init registration. The same instance is later
     * passed to listen with LISTEN_NONE so it can be unregistered.
     */
    private val phoneStateListener by lazy { PhoneStateMonitor() }

    private val netCallback by lazy { NetworkAvailabilityCallback() }

    private val networkStateObservable by lazy<Observable<ServiceStatus>> {
        phoneStateListener.serviceStateSubject            // serviceStates observable
            .map(ServiceStateMapper.INSTANCE as (ServiceState) -> ServiceStatus)                 // map
            .distinctUntilChanged()                       // distinct by next value
            .doOnNext(NetworkStateLogger.INSTANCE)               // log on value changed
    }

    private val phoneCallActiveObservable by lazy<Observable<Boolean>> {
        phoneStateListener.callStateSubject               // callStates observable
            .map(CallActiveProperty.INSTANCE as (CallState) -> Boolean) // map
            .distinctUntilChanged()                       // distinct by next value
            .doOnNext(CallActiveLogger.INSTANCE)                 // log on value changed
    }

    /**
     * Requests service-state and call-state updates together on one listener. If the context is
     * already gone, nothing is registered.
     */
    init {

        AppUtils.logInfo("AndroidDMNetworkManager", "init (owner = $owner)")

        // register PhoneStateListener for telephonyManager
        getTelephonyManager()
            ?.listen(phoneStateListener, LISTEN_SERVICE_STATE or LISTEN_CALL_STATE)

        // register NetworkCallback for connectivityManager
        getConnectivityManager()
            ?.registerDefaultNetworkCallback(netCallback)

        // internet access observable; the lazy value is never read
        lazy {
            Observables.combineLatest(
                phoneStateListener.serviceStateSubject,     // serviceStates observable
                netCallback.availabilitySubject
            )
                .map(ConnectivityChecker<Any, Boolean>(NetworkManagerHolder(this)))                        // map
                .distinctUntilChanged()                               // distinct by next value
                .doOnNext(InternetAccessLogger.INSTANCE)
        }
    }

    /**
     * Returns false until a call state has been received, because the subject's value is null
     * then.
     */
    override fun isInService(): Boolean =
        phoneStateListener.callStateSubject.value?.active ?: false

    override fun isRoaming(): Boolean =
        getConnectivityManager()?.activeNetworkInfo?.isConnected ?: false

    override fun observeRoaming(): Observable<Boolean> = phoneCallActiveObservable

    override fun observeStatus(): Observable<ServiceStatus> = networkStateObservable

    /**
     * Both callbacks must be unregistered before contextRef is cleared. Clearing it first would
     * make the getters return null, and the callbacks would stay registered.
     */
    override fun dispose() {

        getTelephonyManager()?.listen(phoneStateListener, LISTEN_NONE)

        getConnectivityManager()?.unregisterNetworkCallback(netCallback)

        contextRef.clear()

        AppUtils.logInfo("AndroidDMNetworkManager", "disposed (owner = $owner)")
    }

    /**
     * Looks up the service on every call instead of caching it, so it follows the current state of
     * contextRef.
     */
    fun getConnectivityManager(): ConnectivityManager? =
        contextRef.get()?.let { ContextCompat.getSystemService(it, ConnectivityManager::class.java) }

    fun getTelephonyManager(): TelephonyManager? =
        contextRef.get()?.let { ContextCompat.getSystemService(it, TelephonyManager::class.java) }

    companion object {
        // how the internet-access stream's steps (ConnectivityChecker) reach the manager
        @JvmStatic fun connectivityManagerOf(manager: NetworkManager2) = manager.getConnectivityManager()
    }

}
