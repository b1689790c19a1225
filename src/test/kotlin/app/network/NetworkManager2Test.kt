package app.network

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import app.service.ServiceStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The phone and network state monitor over Robolectric's telephony and connectivity shadows. */
@RunWith(RobolectricTestRunner::class)
class NetworkManager2Test {
    private val app = RuntimeEnvironment.getApplication()
    private val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
    private val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))

    private fun serviceState(state: Int) = telephony.setServiceState(ServiceState().apply { this.state = state })

    private fun activeNetwork(connected: Boolean) = connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, connected))

    @Test
    fun serviceStatesAndCallsAreMappedAndRepeatsDropped() {
        val manager = NetworkManager2(app)
        val statuses = manager.observeStatus().test()
        val calls = manager.observeRoaming().test()

        for (state in listOf(ServiceState.STATE_OUT_OF_SERVICE, ServiceState.STATE_OUT_OF_SERVICE,
                ServiceState.STATE_EMERGENCY_ONLY, ServiceState.STATE_POWER_OFF, ServiceState.STATE_IN_SERVICE)) {
            serviceState(state)
        }
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "+200")
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "+200")
        shadowOf(Looper.getMainLooper()).idle()

        statuses.assertValues(ServiceStatus.OUT_OF_SERVICE, ServiceStatus.EMERGENCY_ONLY, ServiceStatus.POWER_OFF,
            ServiceStatus.IN_SERVICE)
        calls.assertValues(false, true)
        assertTrue(manager.isInService())
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(manager.isInService())
    }

    @Test
    fun connectivityIsReadFromTheActiveNetworkUntilDisposed() {
        val manager = NetworkManager2(app)
        val checker = ConnectivityChecker<Any, Boolean>(NetworkManagerHolder(manager))
        assertEquals(1, connectivity.networkCallbacks.size)

        activeNetwork(connected = true)
        assertEquals(listOf(true, true), listOf(manager.isRoaming(), checker.apply(Unit)))
        activeNetwork(connected = false)
        assertEquals(listOf(false, false), listOf(manager.isRoaming(), checker.apply(Unit)))
        activeNetwork(connected = true)
        connectivity.setActiveNetworkInfo(null)
        assertEquals(listOf(false, false), listOf(manager.isRoaming(), checker.apply(Unit)))

        manager.dispose()
        activeNetwork(connected = true)
        assertTrue(connectivity.networkCallbacks.isEmpty())
        assertEquals(listOf(false, false), listOf(manager.isRoaming(), checker.apply(Unit)))
    }
}
