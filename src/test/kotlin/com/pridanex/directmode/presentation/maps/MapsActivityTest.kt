package com.pridanex.directmode.presentation.maps

import android.content.Intent
import android.os.Looper
import app.contacts.sync.RealmDMDataRepository
import app.groups.Group2
import app.location.Location2
import app.messages.Message2
import app.messages.MessageType
import android.content.Context
import android.net.ConnectivityManager
import app.preferences.android.AndroidDMPreferences
import com.mapbox.mapboxsdk.location.CameraMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.pridanex.directmode.R
import n.a.a.i.c.contact.Contact2
import n.a.a.i.c.i.region.Region
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class MapsActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun geo(sender: Contact2, time: Long, lat: Double, lon: Double) = Message2().apply {
        senderId = sender.id; date = Date(time); type = MessageType.GEOLOCATION
        data = ByteBuffer.allocate(16).putDouble(lat).putDouble(lon).array()
    }

    private fun mapOf(activity: MapsActivity): MapboxMap {
        var map: MapboxMap? = null
        activity.findViewById<MapView>(R.id.mapView)!!.getMapAsync { map = it }
        return map!!
    }

    @Test
    fun aContactsLocationIsMarkedAndFramed() {
        val erin = Contact2("Erin", "+15550001")
        val repo = RealmDMDataRepository()
        repo.addContacts(listOf(erin))
        repo.saveMessages(listOf(geo(erin, 1_000L, 48.1, 11.5), geo(erin, 2_000L, 48.2, 11.6)), false)

        // from a conversation: the location sent at that time
        val intent = Intent("com.pridanex.directmode.presentation.maps.showContactLocation")
            .putExtra("com.pridanex.directmode.presentation.maps.contactMsiSdn", erin.id)
            .putExtra("com.pridanex.directmode.presentation.maps.contactLocationTimestamp", 1_000L)
        val activity = Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get()
        idle()
        val map = mapOf(activity)
        val marker = map.markers.single()
        assertEquals("Erin", marker.title)
        assertEquals(48.1 to 11.5, marker.position.latitude to marker.position.longitude)
        assertEquals(48.1, map.cameraPosition.target.latitude, 0.0)
        assertEquals(18.5, map.cameraPosition.zoom, 0.0)
        assertEquals(CameraMode.NONE, map.locationComponent.cameraMode)

        // from the contact sheet: no time given, the latest location
        val sheet = Intent("com.pridanex.directmode.presentation.maps.showContactLocation")
            .putExtra("com.pridanex.directmode.presentation.maps.contactMsiSdn", erin.id)
        val latest = mapOf(Robolectric.buildActivity(MapsActivity::class.java, sheet).setup().get().also { idle() })
        assertEquals(48.2, latest.markers.single().position.latitude, 0.0)

        // a contact with no stored location: the user is told so
        val finn = Contact2("Finn", "+15550002").also { repo.addContacts(listOf(it)) }
        val none = Intent(sheet).putExtra("com.pridanex.directmode.presentation.maps.contactMsiSdn", finn.id)
        Robolectric.buildActivity(MapsActivity::class.java, none).setup().also { idle() }
        assertEquals("No locations for Finn.", ShadowToast.getTextOfLatestToast())
        repo.dispose()
    }

    @Test
    fun aGroupFramesEveryMemberWithALocation() {
        val a = Contact2("Ann", "+15550011")
        val b = Contact2("Bob", "+15550012")
        val c = Contact2("Cid", "+15550013")
        val repo = RealmDMDataRepository()
        repo.addContacts(listOf(a, b, c))
        repo.saveGroups(listOf(Group2(77, "Crew", listOf(a, b, c), false)))
        repo.saveMessages(listOf(geo(a, 1_000L, 10.0, 20.0), geo(b, 1_000L, 12.0, 22.0)), false)

        val intent = Intent("com.pridanex.directmode.presentation.maps.showGroupLocations")
            .putExtra("com.pridanex.directmode.presentation.maps.group", 77)
        val map = mapOf(Robolectric.buildActivity(MapsActivity::class.java, intent).setup().get().also { idle() })
        assertEquals(setOf("Ann", "Bob"), map.markers.map { it.title }.toSet())
        assertEquals(11.0 to 21.0, map.cameraPosition.target.latitude to map.cameraPosition.target.longitude)
        repo.dispose()
    }

    @Test
    fun offlineTheMapOpensOnThePickedRegionAndAsksForOneWhenNoneIsPicked() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val alps = Region(Location2(48.0, 12.0), Location2(46.0, 10.0), Location2(47.0, 11.0), 5, 15, 9, "Alps", "r-alps", "s", true)
        val repo = RealmDMDataRepository()
        repo.saveRegions(listOf(alps))

        val asking = Robolectric.buildActivity(MapsActivity::class.java).setup().get()
        idle()
        val dialog = asking.supportFragmentManager.findFragmentByTag("region_select_dialog") as RegionSelectDialog
        dialog.presenter.selectionSubject.onSuccess(alps)
        idle()
        val key = "com.pridanex.directmode.domain.data.preferences.mapRegionSelectionId"
        assertEquals("r-alps", AndroidDMPreferences(app).getString(key, ""))
        val picked = mapOf(asking).cameraPosition
        assertEquals(Triple(47.0, 11.0, 9.0), Triple(picked.target.latitude, picked.target.longitude, picked.zoom))

        // the next start goes straight to the picked region
        val again = mapOf(Robolectric.buildActivity(MapsActivity::class.java).setup().get().also { idle() })
        assertEquals(47.0 to 9.0, again.cameraPosition.target.latitude to again.cameraPosition.zoom)
        assertTrue(again.markers.isEmpty())
        repo.dispose()
    }
}
