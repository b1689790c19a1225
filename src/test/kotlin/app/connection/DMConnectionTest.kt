package app.connection

import android.os.Build
import android.os.DeadObjectException
import com.britetia.registerPhoneServices
import com.britetia.xpandservice.IXpandService
import com.seldaria.Seldaria
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.controller.impl.BTDevice
import com.seldaria.core.device.model.Setting
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.util.ReflectionHelpers
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DMConnectionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theRadioAnswersThroughTheDirectModeService() {
        registerPhoneServices()
        val connection = Single.defer(DMConnectionCallable(app)).blockingGet()
        assertTrue(connection is DirectModeConnection && connection.isConnected())
        assertTrue(Seldaria.initialize(connection).blockingAwait(30, TimeUnit.SECONDS))
        val sdk = Seldaria.sharedInstance()
        assertEquals(Seldaria.State.INITIALIZED, sdk.state().blockingFirst())
        assertEquals("MK2", sdk.device().blockingFirst()[Setting.MODEL].blockingGet())
        sdk.shutDown()
    }

    @Test
    fun belowOreoTheLegacyServiceIsUsed() {
        registerPhoneServices()
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 25)
        try {
            val connection = Single.defer(DMConnectionCallable(app)).blockingGet()
            assertTrue(connection is LegacyDmConnection && connection.isConnected())
            assertEquals("MK2", BTDevice(connection)[Setting.MODEL].blockingGet())
            connection.disconnect()
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun aDeadServiceLeavesTheConnectionDisconnected() {
        registerPhoneServices()
        ShadowServiceManager.addBinderService("xpand_service", IXpandService::class.java, object : IXpandService.Stub() {
            override fun getDirectModeManager() = throw DeadObjectException()
            override fun getDonorRadioManager() = null
            override fun getChannelSelectManager() = null
        })
        val connection = DirectModeConnection()
        try {
            connection.connect().blockingAwait()
            fail("connected over a dead service")
        } catch (e: RuntimeException) {
            assertTrue(e.cause is IOException)
        }
        assertEquals(HardwareConnection.State.DISCONNECTED, connection.state)
    }
}
