/*
 * Shows a Mapbox street map with the device location and can focus it on a contact, a group's
 * contacts or a chosen map region. The presenter decides what to show and calls back through the
 * MapsView methods, which turn each request into markers and camera moves on the stored MapboxMap.
 * Loading is asynchronous: the map, then its style, then the location component become ready in
 * that order. Only after that does the presenter hear onMapFinishedLoading and the launching
 * intent's action get handled. Until the map is ready, the mapboxMap and mapLocationComponent
 * fields are null and most camera calls do nothing.
 */
package com.pridanex.directmode.presentation.maps

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.exceptions.InvalidLatLngBoundsException
import com.mapbox.mapboxsdk.location.CameraMode
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.io.ByteArrayOutputStream

import kotlin.math.max
import kotlin.math.min

import n.a.a.i.c.contact.Contact2 as Contact
import app.groups.Group2 as Group
import n.a.a.i.c.i.region.Region
import app.location.Location2 as Location
import app.common.AppUtils
import app.map.parcel.ParcelableMapRegion
import shared.util.map.helpers.MapHelpers

@SuppressLint("MissingPermission")
class MapsActivity : DMActivity<MapsPresenter>(), MapsView {

    /**
     * Built on first use from the services and stores that the base activity exposes, so it is not
     * touched before onCreate runs.
     */
    override val presenter by lazy {
        MapsPresenter(
            serviceController,
            permissionsManager,
            netManager,
            dataRepository,
            preferences
        )
    }

    /**
     * Set inside onMapReady and null until then, so every camera and marker method guards on it.
     */
    private var mapboxMap: MapboxMap? = null
    /**
     * Set only after the style loads, so tracking and location toggles do nothing until then.
     */
    private var mapLocationComponent: LocationComponent? = null
    /**
     * Holds the subscriptions to region-select dialogs attached to this activity.
     */
    private val createdSubs = CompositeDisposable()

    /**
     * Wires each RegionSelectDialog as it attaches, so the region the user picks reaches the
     * presenter without the dialog knowing this activity.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is RegionSelectDialog) {
            fragment.presenter.selectionSubject.subscribeBy(onSuccess = { region ->
                presenter.handleMapRegionSelect(region)
            }).addTo(createdSubs)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setup view
        setContentView(R.layout.activity_maps)

        // setup toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's navigation action closes the screen.
        setupToolbar(toolbar) { finish() }

        // map view
        val mapView = findViewById<MapView>(R.id.mapView)

        // MapView must get the saved state so it can restore its own camera and view state, and it
        // must get the lifecycle calls forwarded further down.
        mapView.onCreate(savedInstanceState)

        // do presenter setup
        presenter.onCreate(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_maps, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item returns true to consume the event; anything else goes to the default
        // handling.
        return when (item.itemId) {
            R.id.action_map_regions -> {
                presenter.promptForMapRegionSelect()
                true
            }
            R.id.action_zoom_in -> {
                // Zooming goes through the presenter's view reference, so it does nothing while
                // the presenter has no view attached.
                presenter.view?.zoomIn()
                true
            }
            R.id.action_zoom_out -> {
                presenter.view?.zoomOut()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // region Internal

    private fun doLoadMap(region: Region? = null) {
        AppUtils.logInfo("MapsActivity", "loading map...")

        // load the map
        val mapView: MapView = findViewById(R.id.mapView)
        // Runs once the map object exists; style loading starts here and finishes in the nested
        // callback.
        val callback = object : OnMapReadyCallback {
            override fun onMapReady(map: MapboxMap) {
                AppUtils.logInfo("MapsActivity", "map ready, loading style...")

                // get style and load
                val style = "mapbox://styles/mapbox/streets-v11"
                map.setStyle(style, object : Style.OnStyleLoaded {
                    override fun onStyleLoaded(style: Style) {
                        val TAG = "MapsActivity"
                        AppUtils.logInfo(TAG, "map fully loaded w/ style '${style}'")

                        // Relies on mapboxMap having been assigned, which happens right after
                        // setStyle returns in onMapReady.
                        val mapboxMapLclCopy = mapboxMap!!

                        // set up location component
                        val locationComponent = mapboxMapLclCopy.locationComponent
                        val locationComponentActivationOptions = LocationComponentOptions.builder(this@MapsActivity)
                            .enableStaleState(true).accuracyAlpha(1.0f).build()

                        // first activation only
                        if (!locationComponent.isLocationComponentActivated) {
                            locationComponent.activateLocationComponent(this@MapsActivity, style, locationComponentActivationOptions)
                            locationComponent.renderMode = RenderMode.NORMAL
                            locationComponent.isLocationComponentEnabled = true
                            locationComponent.cameraMode = CameraMode.NONE
                        }

                        // swap in the best available location engine
                        locationComponent.locationEngine = MapHelpers.getBestLocationEngine(this@MapsActivity)

                        // Stored only now so tracking calls cannot reach a component that is not
                        // yet active.
                        mapLocationComponent = locationComponent

                        // let the presenter finish loading
                        presenter.onMapFinishedLoading()

                        // Tracks whether the intent asked for a contact or group. Only when it did
                        // not does the optional region position the camera.
                        var userHandledLocation = false
                        when (intent.action) {

                            "com.pridanex.directmode.presentation.maps.showContactLocation" -> {
                                userHandledLocation = true
                                // A missing extra arrives as -1, and the presenter receives that
                                // value unchanged.
                                val contactMsiSdn = intent.getIntExtra(
                                    "com.pridanex.directmode.presentation.maps.contactMsiSdn",
                                    -1
                                )
                                val locationTimestamp = intent.getLongExtra(
                                    "com.pridanex.directmode.presentation.maps.contactLocationTimestamp",
                                    -1
                                )
                                presenter.onShowContactLocationRequest(contactMsiSdn, locationTimestamp)
                            }

                            "com.pridanex.directmode.presentation.maps.showGroupLocations" -> {
                                userHandledLocation = true
                                val groupId = intent.getIntExtra(
                                    "com.pridanex.directmode.presentation.maps.group",
                                    -1
                                )
                                presenter.onShowGroupLocationsRequest(groupId)
                            }

                        }

                        // The camera is centered on the region only when the intent did not
                        // already request a contact or group location.
                        if (!userHandledLocation) {
                            region?.let {
                                centerCameraOnRegion(region)
                            }
                        }
                    }
                })

                // set the map in our class
                mapboxMap = map
            }
        }

        mapView.getMapAsync(callback)
    }

    /**
     * Steps the zoom by three levels and clamps it to the map's limits. For example, zoom 10 with
     * max 22 goes to 13, and zoom 20 goes to 22 rather than 23. Zooming out from 2 with min 0 goes
     * to 0.
     */
    private fun doZoom(zoomingIn: Boolean) {
        mapboxMap?.let { map ->
            var newZoom = if (zoomingIn)
                min(map.cameraPosition.zoom + 3, map.maxZoomLevel)
            else
                max(map.cameraPosition.zoom - 3, map.minZoomLevel)
            AppUtils.logInfo("MapsActivity", "new zoom level = $newZoom")
            // Bearing is folded into [0, 360) before the new camera is built. For example, 725
            // becomes 5 after two subtractions, and -30 becomes 330.
            var newBearing = map.cameraPosition.bearing
            while (newBearing >= 360) {
                newBearing -= 360
            }
            while (newBearing < 0) {
                newBearing += 360
            }
            // Keeps the current target and clamps tilt to 0–60 degrees, so only zoom and a
            // normalized bearing change.
            val newCamera = CameraPosition(
                map.cameraPosition.target, newZoom,
                map.cameraPosition.tilt.coerceIn(0.0, 60.0), newBearing
            )
            this@MapsActivity.mapboxMap?.animateCamera(MapHelpers.newCameraPosition(newCamera), 500, null)
        }
    }

    // region MapsView

    override fun loadMap() {
        doLoadMap()
    }

    override fun loadMapWith(region: Region) {
        doLoadMap(region)
    }

    override fun centerCameraOnContact(contact: Contact, contactLocation: Location, animated: Boolean) {
        doCenterCameraOnContact(contact, contactLocation, animated)
    }

    /**
     * Each call adds a new marker titled with the contact's name. Nothing here removes earlier
     * markers, so repeated calls stack them.
     */
    fun addContactMarker(contact: Contact, contactLocation: Location) {
        mapboxMap?.run {
            addMarker(MarkerOptions().position(LatLng(contactLocation.latitude, contactLocation.longitude)).title(contact.name))
        }
    }

    /**
     * Tracking is turned off first; otherwise the location component would keep pulling the camera
     * back to the user. The camera then goes to zoom 18.5 on the contact.
     */
    fun doCenterCameraOnContact(contact: Contact, contactLocation: Location, animated: Boolean) {
        setLocationTrackingEnabled(false)

        AppUtils.logInfo("MapsActivity", "centering camera on '${contact.name}' at $contactLocation")

        addContactMarker(contact, contactLocation)

        val target = LatLng(contactLocation.latitude, contactLocation.longitude)
        val position = CameraPosition(target, 18.5, -1.0, -1.0)
        // A non-animated call jumps instantly. An animated call eases over 500 ms.
        if (!animated) {
            mapboxMap?.let { map ->
                map.moveCamera(MapHelpers.newCameraPosition(position))
            }
        } else {
            mapboxMap?.let { map ->
                map.animateCamera(MapHelpers.newCameraPosition(position), 500, null)
            }
        }
    }

    override fun dismissPttOverlay() {
        handlePttOverlayAction(false)
    }

    /**
     * Centering comes from tracking mode, which follows the device location and zooms in while the
     * component is enabled.
     */
    override fun centerCameraOnUser(animated: Boolean) {
        setLocationTrackingEnabled(true)
    }

    /**
     * Handles three cases. With no locations it shows a toast and leaves the camera alone. With
     * one location it defers to the single-contact path without animation. With more, it marks
     * every contact and fits the camera to a box around all of them.
     */
    override fun centerCameraOnGroup(group: Group, locations: List<Pair<Contact, Location>>) {
        setLocationTrackingEnabled(false)
        if (locations.isEmpty()) {
            AppUtils.logInfo("MapsActivity", "no locations for group '${group.name}'")
            doPresentToast("No locations for group '${group.name}'.")
        } else if (locations.size == 1) {
            AppUtils.logInfo("MapsActivity", "only one location for group '${group.name}', calling doCenterCameraOnContact")
            val targetLocation = locations.first()
            doCenterCameraOnContact(targetLocation.first, targetLocation.second, false)
        } else {
            // Collects the coordinates for the bounds while adding a marker per contact, so
            // markers and bounds cover the same pairs.
            val locationLatLngs = ArrayList<LatLng>()
            for (pair in locations) {
                locationLatLngs.add(LatLng(pair.second.latitude, pair.second.longitude))
                addContactMarker(pair.first, pair.second)
            }
            if (locationLatLngs.size < 2) {
                throw InvalidLatLngBoundsException(locationLatLngs.size)
            }
            val bounds = LatLngBounds.Builder().apply { locationLatLngs.forEach { include(it) } }.build()
            AppUtils.logInfo("MapsActivity", "centering camera on locations for group '${group.name}', bounds = $bounds")
            // Fits the bounds with 240 pixels of padding on each side so edge markers are not
            // drawn against the screen border.
            mapboxMap?.let { map ->
                map.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        240, 240, 240, 240
                    )
                )
            }
        }
    }

    /**
     * Tracking is disabled so the camera stays on the region. The streets style is set again with
     * no load callback before the camera jumps to the region's focus point at its current zoom.
     */
    override fun centerCameraOnRegion(region: Region) {
        setLocationTrackingEnabled(false)
        AppUtils.logInfo("MapsActivity", "centering camera on region '${region.name}' with focus ${region.focusPoint}")
        mapboxMap?.let {
            it.setStyle("mapbox://styles/mapbox/streets-v11", null)
        }
        val target = LatLng(region.focusPoint.latitude, region.focusPoint.longitude)
        val position = CameraPosition(target, region.currentZoom.toDouble(), -1.0, -1.0)
        mapboxMap?.let { map ->
            map.moveCamera(MapHelpers.newCameraPosition(position))
        }
    }

    override fun zoomIn() {
        doZoom(true)
    }

    override fun presentRegionSelectAlert(regions: List<Region>) {
        // Posted to the UI thread because the dialog's fragment transaction must run there.
        runOnUiThread {
            val bundle = Bundle()
            // Each Region is copied field by field into a parcelable so the list can travel in the
            // dialog's argument bundle.
            var regionList = mutableListOf<ParcelableMapRegion>()
            for (region in regions) {
                regionList.add(
                    ParcelableMapRegion(
                        northeastCorner = region.northeastCorner,
                        southwestCorner = region.southwestCorner,
                        focusPoint = region.focusPoint,
                        minZoom = region.minZoom,
                        maxZoom = region.maxZoom,
                        currentZoom = region.currentZoom,
                        name = region.name,
                        id = region.id,
                        style = region.style,
                        downloaded = region.downloaded
                    )
                )
            }
            bundle.putParcelableArray(
                "com.pridanex.directmode.presentation.maps.EXTRA_REGIONS",
                regionList.toTypedArray()
            )
            // Showing the dialog attaches it, which triggers onAttachFragment and subscribes to
            // its selection.
            RegionSelectDialog().run {
                this.arguments = bundle
                this.show(supportFragmentManager, "region_select_dialog")
            }
        }
    }

    override fun presentPttOverlay() {
        handlePttOverlayAction(true)
    }

    override fun presentFatalAlert(message: String) {
        doPresentFatalErrorAlert(message = message)
    }

    /**
     * Uses the fatal error alert with the map-load title and message.
     */
    override fun presentNoInternetAndNoRegionsAlert() {
        doPresentFatalErrorAlert(
            getString(R.string.title_unable_to_load_map),
            getString(R.string.msg_unable_to_load_map)
        )
    }

    override fun presentToast(message: String) = doPresentToast(message)

    fun setLocationTrackingEnabled(enabled: Boolean) {
        // Does nothing before the style has loaded, since the component is stored only then.
        mapLocationComponent?.let {
            AppUtils.logInfo("MapsActivity", "${MapHelpers.choose(enabled, "enabling", "disabling")} location tracking")
            // Tracking zooms to 18.5 over 750 ms while the component is enabled.
            if (enabled) {
                it.cameraMode = CameraMode.TRACKING
                if (it.isLocationComponentEnabled) {
                    it.zoomWhileTracking(18.5, 750L)
                }
            } else {
                // Leaving tracking only frees the camera; the location puck stays as it was.
                it.cameraMode = CameraMode.NONE
            }
        }
    }

    /**
     * Shows or hides the location component on the map without changing its camera mode.
     */
    override fun setUserLocationEnabled(enabled: Boolean) {
        mapLocationComponent?.let {
            it.isLocationComponentEnabled = enabled
        }
    }

    override fun zoomOut() {
        doZoom(false)
    }

    // endregion

    // endregion

    // region MapView Lifecycle Callbacks

    override fun onDestroy() {
        super.onDestroy()
        // Looks the view up again instead of keeping a field, so each forward reaches whatever
        // view the content layout currently holds.
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.mapView).onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the map write its own state into the same bundle that onCreate later hands back to
        // mapView.onCreate.
        findViewById<MapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mapView).onStop()
    }

    // endregion
}
