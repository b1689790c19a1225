package app.pridanex.csm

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

    /** Runs the main looper until [count] values have arrived (the manager and the CSM library deliver on it). */
    private fun <T> TestObserver<T>.idleUntil(count: Int): TestObserver<T> {
        val end = System.currentTimeMillis() + 10_000
        while (valueCount() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return this
    }

    @Test
    fun aTurnOfTheKnobReachesObserveChannel() {
        val csm = registerPhoneServices().csm
        val manager = PridanexCsmManager.getInstance(app)
        // the channel is published when the service connects and again once the listener is registered
        val channels = manager.observeChannel().test().idleUntil(2)
        csm.selectChannel(5)
        channels.idleUntil(3).assertValues(1, 1, 5)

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
}
