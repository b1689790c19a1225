package app.pridanex.csm

import android.content.Intent
import android.os.Looper
import com.britetia.registerPhoneServices
import com.britetia.spccservice.CsmService
import com.britetia.spccservice.aidl.ICSMEventListener
import com.britetia.spccservice.aidl.ICSMServiceInterface
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class PridanexCsmManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun release() = PridanexCsmManager.release()

    /** Runs the main looper until [done] holds (the manager and the CSM library deliver on it). */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun <T> TestObserver<T>.idleUntil(count: Int) = apply { idleUntil { valueCount() >= count } }

    /** A CSM service that counts the listeners registered with it in [registered]. */
    private fun countingCsm(registered: AtomicInteger) = object : CsmService() {
        override fun registerCSMEventListener(packageName: String?, listener: ICSMEventListener): Boolean =
            super.registerCSMEventListener(packageName, listener).also { registered.incrementAndGet() }
    }

    @Test
    fun aTurnOfTheKnobReachesObserveChannel() {
        registerPhoneServices()
        val registered = AtomicInteger()
        val csm = countingCsm(registered)
        ShadowServiceManager.addBinderService("csmsystemservice", ICSMServiceInterface::class.java, csm)
        val manager = PridanexCsmManager.getInstance(app)
        val channels = manager.observeChannel().test()
        idleUntil { registered.get() > 0 && channels.valueCount() > 0 }
        csm.selectChannel(5)
        idleUntil { channels.values().lastOrNull() == 5 }
        assertEquals(listOf(1, 5), listOf(channels.values().first(), channels.values().last()))

        manager.setCsmEnabled(false)
        assertFalse(csm.uiEnabled)
    }

    @Test
    fun listenerRegistrationIsRetriedUntilItSucceeds() {
        registerPhoneServices()
        val tries = AtomicInteger()
        ShadowServiceManager.addBinderService("csmsystemservice", ICSMServiceInterface::class.java, object : CsmService() {
            override fun registerCSMEventListener(packageName: String?, listener: ICSMEventListener): Boolean =
                tries.incrementAndGet() > 2 && super.registerCSMEventListener(packageName, listener)
        })
        PridanexCsmManager.getInstance(app).observeChannel().test().idleUntil(2).assertValues(1, 1)
        assertEquals(3, tries.get())
    }

    /** A CSM service that comes up after the manager was built is used once the phone announces it. */
    @Test
    fun aCsmServiceThatComesUpLaterReachesObserveChannel() {
        registerPhoneServices()
        val registered = AtomicInteger()
        val csm = countingCsm(registered)
        ShadowServiceManager.addBinderService("csmsystemservice", ICSMServiceInterface::class.java, csm)
        ShadowServiceManager.setServiceAvailability("csmsystemservice", false)
        // without the service the manager has no channel to give
        val channels = PridanexCsmManager.getInstance(app).observeChannel().test().idleUntil(1).assertValues(-1)

        ShadowServiceManager.setServiceAvailability("csmsystemservice", true)
        app.sendBroadcast(Intent("csm_system_service_connection_state").putExtra("state", true))
        idleUntil { registered.get() > 0 }
        csm.selectChannel(5)
        idleUntil { channels.values().last() == 5 }
        assertEquals(5, channels.values().last())
    }
}
