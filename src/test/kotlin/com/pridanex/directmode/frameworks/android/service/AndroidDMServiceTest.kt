package com.pridanex.directmode.frameworks.android.service

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.common.ServiceController
import com.britetia.registerPhoneServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController as RobolectricServiceController
import java.util.concurrent.TimeUnit

/** The DM service as the program starts it: ServiceController starts and binds it, the host creates it. */
@RunWith(RobolectricTestRunner::class)
class AndroidDMServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private var host: RobolectricServiceController<AndroidDMService>? = null

    @After
    fun tearDown() {
        host?.destroy()
    }

    /** ServiceController.start() as the program calls it; the host's part (create the service, hand its binder to the binding) done as Android does. */
    private fun startThroughController(): Pair<ServiceController, AndroidDMService> {
        registerPhoneServices()
        val intent = Intent(app, AndroidDMService::class.java)
        host = Robolectric.buildService(AndroidDMService::class.java, intent).create()
        val service = host!!.get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AndroidDMService::class.java), service.onBind(intent))
        val controller = ServiceController(Robolectric.buildActivity(AppCompatActivity::class.java).create().get())
        controller.start()
        val started = shadowOf(app).nextStartedService
        assertEquals(AndroidDMService::class.java.name, started.component!!.className)
        host!!.withIntent(started).startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        return controller to service
    }

    @Test
    fun startedByTheControllerTheServiceConnectsTheRadioAndBecomesAvailable() {
        val (controller, service) = startThroughController()
        assertTrue(controller.observeCloudSettings().blockingFirst() === service)
        assertTrue(service.observeAvailable().filter { it }.timeout(30, TimeUnit.SECONDS).blockingFirst())
        assertTrue(service.isAvailable())
    }
}
