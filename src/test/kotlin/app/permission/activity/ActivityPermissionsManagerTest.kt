package app.permission.activity

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import device.permission.PermissionType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityPermissionsManagerTest {

    @Test
    fun aRequestIsAnsweredWithTheGrantOfEachPermissionType() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        val manager = ActivityPermissionsManager(activity)
        assertFalse(manager.hasPermission(PermissionType.RECORD_AUDIO))

        // as MainPresenter asks at start
        val answer = manager.requestPermissions(11, PermissionType.RECORD_AUDIO, PermissionType.ACCESS_FINE_LOCATION).test()
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(activity).lastRequestedPermission.requestedPermissions)

        // a permission that is no PermissionType is left out of the answer
        manager.onRequestPermissionsResult(11,
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        answer.assertValue(mapOf(PermissionType.RECORD_AUDIO to true, PermissionType.ACCESS_FINE_LOCATION to false))

        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertTrue(manager.hasPermission(PermissionType.RECORD_AUDIO))
    }
}
