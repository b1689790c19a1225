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

import com.mapbox.android.telemetry.MapboxTelemetry
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.log.Logger
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.storage.FileSource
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
import dm.app.core.domain.location.Location
import app.common.AppUtils
import app.map.parcel.ParcelableMapRegion
import shared.util.map.helpers.MapHelpers

import n.f.a.c.b2
import n.f.a.c.o0
import n.f.a.c.p0
import n.f.b.t.g
import n.f.b.t.m
import n.f.b.t.o
import n.f.b.t.p
import n.f.b.t.q
import n.f.b.t.r
import n.f.b.t.s_2
import n.f.b.t.t
import n.f.b.t.u
import n.f.b.v.e0_2
import n.f.b.v.w
import n.f.b.v.z

/**
 * Location calls in this class run without a runtime permission check, so the permission must be
 * granted before the map is loaded.
 */
@SuppressLint("MissingPermission")
class MapsActivity : DMActivity<MapsPresenter>(), MapsView {

    /**
     * The presenter is built lazily on first use, so the injected dependencies it reads must
     * already be set by then.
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

    private var mapboxMap: w? = null
    private var mapLocationComponent: p? = null
    private val createdSubs = CompositeDisposable()

    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is RegionSelectDialog) {
            // The subscription goes into createdSubs, so region picks from the dialog reach the
            // presenter while the subscription lives.
            fragment.presenter.selectionSubject.subscribeBy(onNext = { region ->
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
        setupToolbar(toolbar) { finish() }

        // map view
        val mapView = findViewById<MapView>(R.id.mapView)

        // Mapbox analytics
        if (savedInstanceState == null) {
            val telemetry = n.f.b.d.e.c
            if (telemetry != null) {
                val telemetryImpl = telemetry as n.f.b.w.b.a
                telemetryImpl.a.b(n.f.a.c.c("mapbox-maps-android", "7.0.0"))
                val telemetryUtils = o0()
                val mapboxTelemetry = telemetryImpl.a
                val loadEventType = n.f.a.c.r.a.MAP_LOAD
                if (loadEventType != loadEventType) {
                    throw IllegalArgumentException("Type must be a load map event.")
                }
                val loadEvent = p0(b2.c())
                val context = MapboxTelemetry.x
                loadEvent.o = b2.d(context)
                loadEvent.p = b2.b(context)
                loadEvent.r_2 = b2.e(context)
                loadEvent.n_3 = telemetryUtils.c(MapboxTelemetry.x)
                loadEvent.m = MapboxTelemetry.x.resources.configuration.fontScale
                loadEvent.q = telemetryUtils.a(MapboxTelemetry.x)
                val displayContext = MapboxTelemetry.x
                val metrics = DisplayMetrics()
                (displayContext.getSystemService("window") as WindowManager).defaultDisplay.getMetrics(metrics)
                loadEvent.l = metrics.density
                loadEvent.s = telemetryUtils.b(MapboxTelemetry.x)
                mapboxTelemetry.b(loadEvent)
            }
        } else if (savedInstanceState.getBoolean("mapbox_savedState")) {
            // The saved map state is handed back only when onSaveInstanceState wrote the flag,
            // which it does only when a map existed.
            mapView.u = savedInstanceState
        }

        // do presenter setup
        presenter.onCreate(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_maps, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the item as handled so it is not passed on.
            R.id.action_map_regions -> {
                presenter.promptForMapRegionSelect()
                true
            }
            R.id.action_zoom_in -> {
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
        // This callback runs once the map object exists, and then it asks for the style to load.
        val callback = object : z {
            override fun onMapReady(map: w) {
                AppUtils.logInfo("MapsActivity", "map ready, loading style...")

                map.i.c.b = true

                // get style and load
                val style = "mapbox://styles/mapbox/streets-v11"
                map.a(style, object : e0_2.c {
                    override fun onStyleLoaded(style: e0_2) {
                        val TAG = "MapsActivity"
                        AppUtils.logInfo(TAG, "map fully loaded w/ style '${style}'")

                        // The non-null assertion depends on mapboxMap having been assigned below,
                        // after the style request is issued.
                        val mapboxMapLclCopy = mapboxMap!!

                        // set up location component
                        val locationComponent = mapboxMapLclCopy.h
                        val optionsBuilder = r.a(this@MapsActivity)
                        optionsBuilder.z = true
                        optionsBuilder.A = 1.0f
                        val locationComponentActivationOptions = optionsBuilder.a()

                        // first activation only
                        if (!locationComponent.o) {
                            // Activation needs the style that was just loaded, or it stops with an
                            // exception.
                            if (!style.f) {
                                throw IllegalStateException("Style is invalid, provide the most recently loaded one.")
                            }
                            locationComponent.b = style
                            locationComponent.c = locationComponentActivationOptions
                            (locationComponent.a_4.f as MapView.c).`this$0`.s.f.add(locationComponent.C)
                            (locationComponent.a_4.f as MapView.c).`this$0`.s.g_3.add(locationComponent.D)
                            locationComponent.j = s_2(
                                locationComponent.a_4,
                                style,
                                n.f.b.t.l(),
                                n.f.b.t.i(),
                                g(this@MapsActivity),
                                locationComponentActivationOptions
                            )
                            locationComponent.k = o(
                                this@MapsActivity,
                                locationComponent.a_4,
                                locationComponent.H,
                                locationComponentActivationOptions,
                                locationComponent.F
                            )

                            // The shared instance is created on first use and reused after that.
                            if (u.a == null) {
                                u.a = u()
                            }
                            val animatorCoordinator = m(locationComponent.a_4.c, u.a)
                            locationComponent.l = animatorCoordinator
                            animatorCoordinator.b.add(locationComponent.j)
                            locationComponent.l.c.add(locationComponent.k)
                            locationComponent.l.i = locationComponentActivationOptions.I

                            // rotation of device
                            val windowManager = this@MapsActivity.getSystemService("window") as WindowManager?
                            val sensorManager = this@MapsActivity.getSystemService("sensor") as SensorManager?
                            if (windowManager != null && sensorManager != null) {
                                locationComponent.i = q(windowManager, sensorManager)
                            }

                            locationComponent.t =
                                n.f.b.t.e0_2(locationComponent.E, locationComponentActivationOptions)

                            // apply options
                            locationComponent.a(locationComponentActivationOptions)

                            locationComponent.j.a(18)
                            locationComponent.b(true)
                            locationComponent.a(true)

                            // set mode
                            locationComponent.a(8)

                            // finish init
                            locationComponent.o = true
                            locationComponent.a()
                        }

                        // swap in the best available location engine
                        val currentEngine = locationComponent.e
                        // Any current engine is detached first, so two engines never deliver
                        // updates at once.
                        if (currentEngine != null) {
                            currentEngine.a(locationComponent.g)
                        }
                        if (locationComponent.d == null) {
                            throw NullPointerException()
                        }
                        // The engine comes from MapHelpers.getBestLocationEngine and is only
                        // started when both r and p are set.
                        val location = MapHelpers.getBestLocationEngine(this@MapsActivity)
                        val previousEngine = locationComponent.e
                        if (previousEngine != null) {
                            previousEngine.a(locationComponent.g)
                            locationComponent.e = null
                        }
                        locationComponent.y = locationComponent.f.e
                        locationComponent.e = location
                        if (locationComponent.r && locationComponent.p) {
                            locationComponent.c()
                            location.a(locationComponent.f, locationComponent.g, Looper.getMainLooper())
                        }
                        locationComponent.c = locationComponentActivationOptions
                        // These options are pushed to the sub-components only when the map's b()
                        // returns a value.
                        if (locationComponent.a_4.b() != null) {
                            locationComponent.j.a(locationComponentActivationOptions)
                            locationComponent.k.a(locationComponentActivationOptions)
                            val compassEngine = locationComponent.t
                            val enabled = locationComponentActivationOptions.z
                            // Turning the option on starts the engine, and turning it off clears
                            // any pending handler messages only if it was running.
                            if (enabled) {
                                compassEngine.a(compassEngine.d)
                            } else if (compassEngine.a) {
                                compassEngine.c.removeCallbacksAndMessages(null)
                                compassEngine.b.a(false)
                            }
                            compassEngine.a = enabled
                            val timedEngine = locationComponent.t
                            timedEngine.e = locationComponentActivationOptions.A
                            timedEngine.a()
                            val animatorCoordinator = locationComponent.l
                            animatorCoordinator.i = locationComponentActivationOptions.I
                            animatorCoordinator.k = locationComponentActivationOptions.J
                            animatorCoordinator.l = locationComponentActivationOptions.K
                            locationComponent.a(locationComponentActivationOptions)
                        }

                        // This is stored only after setup, so the tracking and visibility calls
                        // stay no-ops until the map is ready.
                        mapLocationComponent = locationComponent

                        // let the presenter finish loading
                        presenter.onMapFinishedLoading()

                        // An intent that asks for a contact or group location takes priority over
                        // centering on the given region.
                        var userHandledLocation = false
                        when (intent.action) {

                            "com.pridanex.directmode.presentation.maps.showContactLocation" -> {
                                userHandledLocation = true
                                // If the extra is missing, -1 is passed on, and the presenter has
                                // to handle that value.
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

                        // The region is used only when no intent action placed the camera and a
                        // region was supplied.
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

        // run the callback now if the map is ready, otherwise queue it
        val readyMap = mapView.j_3
        // If the map is not ready yet, the callback is queued and runs later, otherwise it runs
        // right away.
        if (readyMap == null) {
            mapView.g_3.a.add(callback)
        } else {
            callback.onMapReady(readyMap)
        }
    }

    private fun doZoom(zoomingIn: Boolean) {
        mapboxMap?.let { map ->
            var newZoom = if (zoomingIn)
                // The zoom moves by 3 steps, clamped to the map's limit, so 17 with a limit of 22
                // gives 20, and 1 with a floor of 0 gives 0.
                min(map.a().zoom + 3, map.d.a.f())
            else
                max(map.a().zoom - 3, map.d.a.g())
            AppUtils.logInfo("MapsActivity", "new zoom level = $newZoom")
            var newBearing = map.a().bearing
            // The bearing is normalized into the range 0 to below 360, so 725 becomes 5 and -30
            // becomes 330.
            while (newBearing >= 360) {
                newBearing -= 360
            }
            while (newBearing < 0) {
                newBearing += 360
            }
            // The tilt is clamped to between 0 and 60 degrees before the camera is built.
            val newCamera = CameraPosition(
                map.a().target, newZoom,
                map.a().tilt.coerceIn(0.0, 60.0), newBearing
            )
            // The camera change is animated over 500 ms.
            this@MapsActivity.mapboxMap?.a(MapHelpers.newCameraPosition(newCamera), 500, null)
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

    fun addContactMarker(contact: Contact, contactLocation: Location) {
        mapboxMap?.run {
            val options = n.f.b.n.h()
            options.c = LatLng(contactLocation.latitude, contactLocation.longitude)
            options.h = contact.name
            val title = options.h

            // The marker needs the annotation holder and a position, and a missing one throws
            // instead of adding a partial marker.
            val markers = this.i.i ?: throw NullPointerException()
            val position = options.c ?: throw n.f.b.r.c()
            val marker = Marker(position, options.i, title, options.g)
            val iconManager = markers.c ?: throw NullPointerException()
            var icon = marker.i_2
            if (icon == null) {
                icon = iconManager.a(marker)
            } else {
                // keep track of the largest icon size
                val bitmap = icon.a()
                val width = bitmap.width
                val height = bitmap.height
                // The largest icon width and height seen so far are kept, so they only grow.
                if (width > iconManager.c) {
                    iconManager.c = width
                }
                if (height > iconManager.d_3) {
                    iconManager.d_3 = height
                }
            }
            iconManager.a(icon)
            marker.m = markers.c.b(icon)
            val nativeMapView = markers.a
            // Without a native map view the marker id falls back to 0.
            val markerId = if (nativeMapView != null) nativeMapView.a(marker) else 0L
            marker.g_3 = this
            marker.c = markerId
            markers.b.c(markerId, marker)
            this.i.b(marker)
        }
    }

    fun doCenterCameraOnContact(contact: Contact, contactLocation: Location, animated: Boolean) {
        // Tracking is switched off first so that following the user does not pull the camera away
        // from the contact.
        setLocationTrackingEnabled(false)

        AppUtils.logInfo("MapsActivity", "centering camera on '${contact.name}' at $contactLocation")

        addContactMarker(contact, contactLocation)

        val target = LatLng(contactLocation.latitude, contactLocation.longitude)
        // The zoom is fixed at 18.5 whether or not the move is animated.
        val position = CameraPosition(target, 18.5, -1.0, -1.0)
        if (!animated) {
            mapboxMap?.let { map ->
                map.d.a(map, MapHelpers.newCameraPosition(position), null)
            }
        } else {
            mapboxMap?.let { map ->
                map.a(MapHelpers.newCameraPosition(position), 500, null)
            }
        }
    }

    override fun dismissPttOverlay() {
        handlePttOverlayAction(false)
    }

    override fun centerCameraOnUser(animated: Boolean) {
        setLocationTrackingEnabled(true)
    }

    override fun centerCameraOnGroup(group: Group, locations: List<Pair<Contact, Location>>) {
        setLocationTrackingEnabled(false)
        // An empty list shows a toast, a single point centers on that contact, and two or more
        // points fit the camera to their bounds.
        if (locations.isEmpty()) {
            AppUtils.logInfo("MapsActivity", "no locations for group '${group.name}'")
            doPresentToast("No locations for group '${group.name}'.")
        } else if (locations.size == 1) {
            AppUtils.logInfo("MapsActivity", "only one location for group '${group.name}', calling doCenterCameraOnContact")
            val targetLocation = locations.first()
            doCenterCameraOnContact(targetLocation.first, targetLocation.second, false)
        } else {
            val locationLatLngs = ArrayList<LatLng>()
            for (pair in locations) {
                locationLatLngs.add(LatLng(pair.second.latitude, pair.second.longitude))
                addContactMarker(pair.first, pair.second)
            }
            // Bounds need at least two points to be built.
            if (locationLatLngs.size < 2) {
                throw n.f.b.r.b(locationLatLngs.size)
            }
            // A padding of 240 on each side keeps the edge markers away from the screen border.
            val bounds = LatLngBounds.a(locationLatLngs)
            AppUtils.logInfo("MapsActivity", "centering camera on locations for group '${group.name}', bounds = $bounds")
            mapboxMap?.let { map ->
                map.d.a(
                    map,
                    n.f.b.p.b(
                        bounds,
                        240, 240, 240, 240
                    ),
                    null
                )
            }
        }
    }

    override fun centerCameraOnRegion(region: Region) {
        setLocationTrackingEnabled(false)
        AppUtils.logInfo("MapsActivity", "centering camera on region '${region.name}' with focus ${region.focusPoint}")
        mapboxMap?.let {
            // The street style is loaded again before the camera moves to the region.
            it.a("mapbox://styles/mapbox/streets-v11", null)
        }
        val target = LatLng(region.focusPoint.latitude, region.focusPoint.longitude)
        val position = CameraPosition(target, region.currentZoom, -1.0, -1.0)
        mapboxMap?.let { map ->
            map.d.a(map, MapHelpers.newCameraPosition(position), null)
        }
    }

    override fun zoomIn() {
        doZoom(true)
    }

    override fun presentRegionSelectAlert(regions: List<Region>) {
        // The dialog must be shown on the UI thread, because the presenter may call this from
        // elsewhere.
        runOnUiThread {
            val bundle = Bundle()
            // Each region is copied into a parcelable form so the list can travel in the dialog's
            // arguments.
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
            RegionSelectDialog().run {
                this.arguments = bundle
                // The fragment tag identifies the dialog, and onAttachFragment subscribes to its
                // selections when it attaches.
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

    override fun presentNoInternetAndNoRegionsAlert() {
        doPresentFatalErrorAlert(
            getString(R.string.title_unable_to_load_map),
            getString(R.string.msg_unable_to_load_map)
        )
    }

    override fun presentToast(message: String) {}

    fun setLocationTrackingEnabled(enabled: Boolean) {
        mapLocationComponent?.let {
            AppUtils.logInfo("MapsActivity", "${MapHelpers.choose(enabled, "enabling", "disabling")} location tracking")
            // Enabling sets mode 24 and, while r is set, animates the zoom to 18.5 over 750 ms.
            if (enabled) {
                it.a(24)
                if (it.r) {
                    // When camera mode 8 is engaged, the zoom animation is not run and an error is
                    // logged instead.
                    if (it.k.a_4 == 8) {
                        Logger.e("Mbgl-LocationComponent", String.format(
                            "%s%s",
                            "LocationComponent#zoomWhileTracking method can only be used",
                            " when a camera mode other than CameraMode#NONE is engaged."
                        ))
                    } else {
                        val animatorCoordinator = it.l
                        val position = it.a_4.a()
                        if (animatorCoordinator == null) {
                            throw NullPointerException()
                        }
                        val initialZoom = position.zoom.toFloat()
                        animatorCoordinator.a(7, n.f.b.t.f0_2(
                            initialZoom, 18.5f,
                            animatorCoordinator.c, null
                        ))
                        // The animator stored under key 7 is fetched so its duration can be set
                        // before it starts.
                        val animator: ValueAnimator = animatorCoordinator.a.get(7) as t
                        animator.duration = 750L
                        animator.start()
                    }
                }
            } else {
                // Disabling sets mode 8, so later calls that enable tracking skip the zoom
                // animation until the mode changes.
                it.a(8)
            }
        }
    }

    override fun setUserLocationEnabled(enabled: Boolean) {
        mapLocationComponent?.let {
            if (enabled) {
                // The p flag is part of the condition for starting the location engine, so it is
                // set before a() or b() runs.
                it.p = true
                it.a()
            } else {
                it.p = false
                it.b()
            }
        }
    }

    override fun zoomOut() {
        doZoom(false)
    }

    // endregion

    // endregion

    // region MapView Lifecycle Callbacks

    override fun onDestroy() {
        // Every map-change listener and callback is cleared so nothing holds on to the destroyed
        // activity.
        super.onDestroy()
        val mapView = findViewById<MapView>(R.id.mapView)
        mapView.m = true
        val mapChangeReceiver = mapView.c
        mapChangeReceiver.a.clear()
        mapChangeReceiver.b.clear()
        mapChangeReceiver.c.clear()
        mapChangeReceiver.d.clear()
        mapChangeReceiver.e.clear()
        mapChangeReceiver.f.clear()
        mapChangeReceiver.g.clear()
        mapChangeReceiver.h.clear()
        mapChangeReceiver.i.clear()
        mapChangeReceiver.j.clear()
        mapChangeReceiver.k.clear()
        mapChangeReceiver.l.clear()
        mapChangeReceiver.m.clear()
        val mapCallback = mapView.g_3
        mapCallback.a.clear()
        mapCallback.`this$0`.c.l.remove(mapCallback)
        mapCallback.`this$0`.c.h.remove(mapCallback)
        mapCallback.`this$0`.c.e.remove(mapCallback)
        mapCallback.`this$0`.c.b.remove(mapCallback)
        mapCallback.`this$0`.c.c.remove(mapCallback)
        mapCallback.`this$0`.c.f.remove(mapCallback)
        val renderCallback = mapView.h_2
        renderCallback.`this$0`.c.h.remove(renderCallback)
        val map = mapView.j_3
        if (map != null && map.h == null) {
            throw NullPointerException()
        }
        val nativeMapView = mapView.i_2
        // The native view is released only once and then nulled, so a second destroy does not
        // touch it.
        if (nativeMapView != null && mapView.n_3) {
            nativeMapView.b()
            mapView.i_2 = null
        }
        mapView.l?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        findViewById<MapView>(R.id.mapView).i_2?.k()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).l?.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).l?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapView).run {
            // The saved-state flag is written only when a map exists, so restoring is skipped
            // otherwise.
            this.j_3?.let { map ->
                // set saved state
                outState.putBoolean("mapbox_savedState", true)

                // mbgl map
                outState.putParcelable(
                    "mapbox_cameraPosition",
                    map.d.b()
                )
                outState.putBoolean(
                    "mapbox_debugActive",
                    map.a.e()
                )

                // ui settings
                val ui = map.b_3
                // The zoom, scroll, rotate, tilt and other gesture flags are saved so they survive
                // recreation.
                outState.putBoolean("mapbox_zoomEnabled", ui.l)
                outState.putBoolean("mapbox_scrollEnabled", ui.m)
                outState.putBoolean("mapbox_rotateEnabled", ui.j)
                outState.putBoolean("mapbox_tiltEnabled", ui.k)
                outState.putBoolean("mapbox_doubleTapEnabled", ui.n)
                outState.putBoolean("mapbox_scaleAnimationEnabled", ui.o)
                outState.putBoolean("mapbox_rotateAnimationEnabled", ui.p)
                outState.putBoolean("mapbox_flingAnimationEnabled", ui.q)
                outState.putBoolean("mapbox_increaseRotateThreshold", ui.r)
                outState.putBoolean("mapbox_increaseScaleThreshold", ui.s)

                // compass (position, changes)
                outState.putBoolean("mapbox_compassEnabled", ui.c.isEnabled)
                outState.putInt(
                    "mapbox_compassGravity",
                    (ui.c.layoutParams as FrameLayout.LayoutParams).gravity
                )
                // The margin arrays are read as index 0 left, 1 top, 2 right and 3 bottom, so the
                // key-to-index pairing must stay like this.
                outState.putInt(
                    "mapbox_compassMarginLeft",
                    ui.d[0]
                )
                outState.putInt(
                    "mapbox_compassMarginTop",
                    ui.d[1]
                )
                outState.putInt(
                    "mapbox_compassMarginBottom",
                    ui.d[3]
                )
                outState.putInt(
                    "mapbox_compassMarginRight",
                    ui.d[2]
                )

                // compass (icon)
                outState.putBoolean("mapbox_compassFade", ui.c.i)
                // If there is no compass image, null is stored, and otherwise the image is stored
                // as PNG bytes, where PNG ignores the quality value of 100.
                outState.putByteArray("mapbox_compassImage", run {
                    ui.c.compassImage?.let { MapHelpers.toBitmap(it) }?.run {
                        ByteArrayOutputStream().run {
                            compress(Bitmap.CompressFormat.PNG, 100, this)
                            this.toByteArray()
                        }
                    }
                })

                // logo (position)
                outState.putInt(
                    "mapbox_logoGravity",
                    (ui.g.layoutParams as FrameLayout.LayoutParams).gravity
                )
                outState.putInt(
                    "mapbox_logoMarginLeft",
                    ui.h[0]
                )
                outState.putInt(
                    "mapbox_logoMarginTop",
                    ui.h[1]
                )
                outState.putInt(
                    "mapbox_logoMarginRight",
                    ui.h[2]
                )
                outState.putInt(
                    "mapbox_logoMarginBottom",
                    ui.h[3]
                )

                // logo (visibility)
                outState.putBoolean("mapbox_logoEnabled", ui.g.visibility == View.VISIBLE)

                // attribution (position)
                outState.putInt(
                    "mapbox_attrGravity",
                    (ui.e.layoutParams as FrameLayout.LayoutParams).gravity
                )
                outState.putInt(
                    "mapbox_attrMarginLeft",
                    ui.f[0]
                )
                outState.putInt(
                    "mapbox_attrMarginTop",
                    ui.f[1]
                )
                outState.putInt(
                    "mapbox_attrMarginRight",
                    ui.f[2]
                )
                // The key strings must match the reader exactly, so they must keep their current
                // spelling.
                outState.putInt(
                    "mapbox_atrrMarginBottom",
                    ui.f[3]
                )

                // attribution (visibility)
                outState.putBoolean("mapbox_atrrEnabled", ui.e.visibility == View.VISIBLE)

                // other
                outState.putBoolean("mapbox_deselectMarkerOnTap", ui.t)
                outState.putParcelable(
                    "mapbox_userFocalPoint",
                    ui.u
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val mapView = findViewById<MapView>(R.id.mapView)
        // The v flag pairs the start and stop work, so the file source is activated and
        // deactivated only once per cycle.
        if (!mapView.v) {
            n.f.b.x.b.a(mapView.context).a()
            FileSource.b(mapView.context).activate()
            mapView.v = true
        }
        mapView.j_3?.d()
        mapView.l?.onStart()
    }

    override fun onStop() {
        super.onStop()
        val mapView = findViewById<MapView>(R.id.mapView)
        // The location component is stopped only when a map exists.
        if (mapView.j_3 != null) {
            mapView.s.a()
            val locationComponent = mapView.j_3.h
            locationComponent.b()
            locationComponent.q = false
        }
        mapView.l?.onStop()
        if (mapView.v) {
            n.f.b.x.b.a(mapView.context).b()
            FileSource.b(mapView.context).deactivate()
            mapView.v = false
        }
    }

    // endregion
}
