package com.pridanex.directmode.presentation.main

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import app.contacts.sync.RealmDMDataRepository
import app.permission.activity.ActivityPermissionsManager
import app.preferences.android.AndroidDMPreferences
import buttons.receivers.PttButtonReceiver
import cloud.update.CloudStateSource
import cloud.update.DMService
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The launcher's start checks, with the parts MainActivity hands its presenter. */
@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
    private val prefs = AndroidDMPreferences(activity)
    private val calls = mutableListOf<String>()
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainView::class.java)) { _, method, _ ->
        calls += method.name
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as MainView
    private var serviceStarts = 0
    private val service = object : CloudStateSource {
        override fun start() { serviceStarts++ }
        override fun observeCloudSettings(): Observable<DMService> = Observable.never()
        override fun getCloudSettings(): DMService? = null
    }
    private val permissions = ActivityPermissionsManager(activity)
    private val presenter = MainPresenter(prefs, RealmDMDataRepository(), permissions, service, PttButtonReceiver())
        .also { it.view = view }

    private fun launch(): List<String> {
        calls.clear()
        presenter.performLaunchChecks()
        return calls.toList()
    }

    @Test
    fun launchChecksRunInOrder() {
        assertEquals(listOf("presentAuthenticationView"), launch())

        prefs.putBoolean("com.pridanex.directmode.domain.data.preferences.authenticated", true)
        assertEquals(listOf("presentAccountSetupView"), launch())

        prefs.putBoolean("com.pridanex.directmode.domain.data.preferences.accountSetupCompleted", true)
        assertEquals(emptyList<String>(), launch())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(11, request.requestCode)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION),
            request.requestedPermissions.toList())
        assertEquals(0, serviceStarts)

        // the location permission denied: no service, the user is told
        permissions.onRequestPermissionsResult(11, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("presentFatalAlert"), calls)
        assertEquals(0, serviceStarts)

        // both granted: the service starts without another request
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(emptyList<String>(), launch())
        assertSame(request, shadowOf(activity).lastRequestedPermission)
        assertEquals(1, serviceStarts)
    }
}
