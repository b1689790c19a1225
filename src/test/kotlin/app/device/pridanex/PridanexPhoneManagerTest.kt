package app.device.pridanex

import android.provider.Settings
import android.view.KeyEvent
import com.britetia.registerPhoneServices
import device.state.DeviceModel2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class PridanexPhoneManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun onAnXp8TheAppLocksAirplaneModeAndHoldsThePttKey() {
        ShadowBuild.setModel("XP8800")
        val spcc = registerPhoneServices().spcc
        val manager = PridanexPhoneManager(app)
        assertEquals(DeviceModel2.XP8, manager.model)

        manager.setEnabledWithFlag(true, false)
        assertEquals(2, spcc.airplaneModeLock)
        assertEquals(1, Settings.Global.getInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON))
        manager.setOutdated(true)
        assertEquals(app.packageName, spcc.keyApps[KeyEvent.keyCodeFromString("KEYCODE_PTT")])
        assertTrue(manager.isActive())

        manager.start()
        assertEquals(0, spcc.airplaneModeLock)
        assertEquals(0, Settings.Global.getInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON))
        manager.setOutdated(false)
        assertNull(spcc.keyApps[KeyEvent.keyCodeFromString("KEYCODE_PTT")])
    }
}
