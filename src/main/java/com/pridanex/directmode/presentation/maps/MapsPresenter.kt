/*
 * Drives the map screen. On create it starts the cloud service, then either loads the map directly
 * or falls back to a stored region choice or a region picker, depending on
 * networkManager.isRoaming(). When the view reports the map as loaded, fine-location permission is
 * requested, and the result comes back through MapsPermissionCallback into setupUserLocation. Two
 * flags shared across calls decide behaviour: mapLoadingOrLoaded picks between moving the camera
 * and loading the map, and shouldCenterOnUserWhenLoaded is cleared by explicit region, contact or
 * group requests so the user's position does not take over the camera. Subscriptions made in
 * onMapFinishedLoading are cleared in onDestroy, and those made in onResume are cleared in
 * onPause.
 */
package com.pridanex.directmode.presentation.maps

import app.collections.diff.ChatRepository
import n.a.a.i.c.contact.Contact2
import app.prefs.Preferences
import app.location.Location2
import app.service.ServiceMonitor
import device.permission.PermissionChecker
import cloud.update.CloudStateSource
import app.common.AppUtils
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import app.messages.MessageType
import com.seldaria.core.application.messaging.model.Coordinates
import device.permission.PermissionType
import io.reactivex.disposables.CompositeDisposable
import n.a.a.i.c.i.region.Region
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class MapsPresenter(
    private val serviceController: CloudStateSource,
    private val permissionsManager: PermissionChecker,
    private val networkManager: ServiceMonitor,
    private val repository: ChatRepository,
    private val preferences: Preferences
) : DMActivityPresenter<MapsView>() {
    /**
     * Holds subscriptions that live until onDestroy, here the permission request made in
     * onMapFinishedLoading.
     */
    private val createdSubs = CompositeDisposable()
    /**
     * Holds the overlay-state subscription; clearing it in onPause means each onResume starts with
     * a single live subscription.
     */
    private val resumedSubs = CompositeDisposable()
    /**
     * Stays true until a stored selection, a region pick or a contact or group request claims the
     * camera; setupUserLocation reads it.
     */
    private var shouldCenterOnUserWhenLoaded = true

    // Plan
    // 1. Start the service
    // 2. Check if there is any internet
    // 3. If there is internet than load the map
    // 4. If there is no internet we have to check if we have previously downloaded regions
    // 5. If there are no regions we must present a no regions no internet error
    // 6. If there are regions we must check if there is a previous selection
    // 7. If there is previous selection than load that region
    // 8. If there is no previous selection we must present the selection dialog

    fun onCreate(view: MapsView) {
        this.view = view
        serviceController.start()

        // When isRoaming() is true the map loads with no region; otherwise the downloaded-region
        // fallback below runs.
        if (networkManager.isRoaming()) {
            AppUtils.logInfo(TAG, "onCreate(): internet is available")
            mapLoadingOrLoaded = true
            view.loadMap()
        } else {
            AppUtils.logInfo(TAG, "onCreate(): no internet")

            // Only proves that at least one region is downloaded; the region actually loaded comes
            // from the stored selection and is looked up among all repository regions.
            val firstDownloadedRegion = repository.regions
                .filter { it.downloaded }
                .firstOrNull()

            if (firstDownloadedRegion == null) {
                AppUtils.logInfo(TAG, "onCreate(): no regions downloaded")
                view.presentNoInternetAndNoRegionsAlert()
            } else {
                val lastSelectedRegionGuid =
                    preferences.getString("com.pridanex.directmode.domain.data.preferences.mapRegionSelectionId", "")
                // An empty stored id means there was no earlier pick; a stored id whose region no
                // longer exists also gives null, so both cases show the picker.
                val lastSelectedRegion = if (lastSelectedRegionGuid.isEmpty()) {
                    null
                } else {
                    repository.regions.firstOrNull { it.id == lastSelectedRegionGuid }
                }

                if (lastSelectedRegion == null) {
                    AppUtils.logInfo(TAG, "onCreate(): no region selected")
                    view.presentRegionSelectAlert(repository.regions)
                } else {
                    AppUtils.logInfo(TAG, "onCreate(): loading previous selection")
                    // The camera targets the stored region, so the later permission result must
                    // not recenter on the user.
                    shouldCenterOnUserWhenLoaded = false
                    view.loadMapWith(lastSelectedRegion)
                }
            }
        }
    }

    override fun onDestroy() {
        view = null
        // Disposing here stops a pending permission result from reaching setupUserLocation; view
        // is already null by then.
        createdSubs.clear()
    }

    override fun onResume() {
        // Uses RxJava's flatMap with errors not delayed and unbounded concurrency, so every
        // service emitted contributes its own overlay-state stream.
        val isDiverSubbed = serviceController.service
            .flatMap({ it.pttOverlayDisplayState }, false, Int.MAX_VALUE)
        isDiverSubbed.subscribeBy(
            onNext = {
                if (it) {
                    view?.presentPttOverlay()
                } else {
                    view?.dismissPttOverlay()
                }
            }
        ).addTo(resumedSubs)
    }

    override fun onPause() {
        resumedSubs.clear()
    }

    /**
     * Set by the direct load in onCreate, by a region pick that starts loading, and by
     * onMapFinishedLoading; handleMapRegionSelect reads it.
     */
    private var mapLoadingOrLoaded = false

    /**
     * Receives the permission result; it does nothing without a view, and it centers on the user,
     * without animation, only while no other target has claimed the camera.
     */
    fun setupUserLocation(enabled: Boolean) {
        view?.let {
            AppUtils.logInfo(TAG, "user location ${common.ext.core.helpers.ChoiceUtils.choose(enabled, "enabled", "disabled")}")
            it.setUserLocationEnabled(enabled)

            if (shouldCenterOnUserWhenLoaded) {
                AppUtils.logInfo(TAG, "centering camera on user")
                it.centerCameraOnUser(false)
            }
        }
    }

    fun doShowContactLocation(contact: Contact2, location: Location2) {
        AppUtils.logInfo(TAG, "centering camera on $contact @ $location")
        view?.centerCameraOnContact(contact, location, false)
    }

    fun onMapFinishedLoading() {
        mapLoadingOrLoaded = true
        // The success value goes to MapsPermissionCallback, which forwards the fine-location grant
        // to setupUserLocation.
        permissionsManager.requestPermissions(REQUEST_LOCATION_PERMISSION, PermissionType.ACCESS_FINE_LOCATION)
            .subscribeBy(onSuccess = MapsPermissionCallback(this)).addTo(createdSubs)
    }

    fun promptForMapRegionSelect() {
        view?.presentRegionSelectAlert(repository.regions)
    }

    /**
     * Remembers the pick for the next offline start; a loaded map moves to the region, else the map loads with it.
     */
    fun handleMapRegionSelect(region: Region) {
        preferences.putString("com.pridanex.directmode.domain.data.preferences.mapRegionSelectionId", region.id)
        shouldCenterOnUserWhenLoaded = false
        if (mapLoadingOrLoaded) {
            view?.centerCameraOnRegion(region)
        } else {
            mapLoadingOrLoaded = true
            view?.loadMapWith(region)
        }
    }

    /**
     * Shows the contact's location sent at [timestamp], or its latest one when no time is given (-1).
     */
    fun onShowContactLocationRequest(contactMsiSdn: Int, timestamp: Long) {
        shouldCenterOnUserWhenLoaded = false
        // An unknown contact and a contact with no matching location end in the same toast, which
        // names the contact if it was found and the raw number otherwise.
        val contact = repository.getContact(contactMsiSdn)
        val location = contact?.let { locationOf(it, timestamp) }
        if (contact == null || location == null) {
            view?.presentToast("No locations for ${contact?.name ?: contactMsiSdn}.")
        } else {
            doShowContactLocation(contact, location)
        }
    }

    fun onShowGroupLocationsRequest(groupId: Int) {
        shouldCenterOnUserWhenLoaded = false
        val group = repository.getGroup(groupId) ?: return
        // Members without a geolocation message are dropped, so the list can be shorter than the
        // group or empty; each member's newest location is used.
        val locations = group.members.mapNotNull { member -> locationOf(member, -1)?.let { Pair(member as Contact2, it) } }
        view?.centerCameraOnGroup(group, locations)
    }

    /**
     * Keeps geolocation messages whose time matches the timestamp, or all of them when it is -1,
     * sorts them by date and decodes each payload, skipping any that fail to decode; the last one
     * left is the newest. Example: with messages at 100 and 200, a timestamp of -1 gives the
     * coordinates from 200, and a timestamp of 100 gives only those from 100.
     */
    private fun locationOf(contact: Contact2, timestamp: Long): Location2? =
        repository.getMessagesForContact(contact)
            .filter { it.type == MessageType.GEOLOCATION && (timestamp == -1L || it.date.time == timestamp) }
            .sortedBy { it.date }
            .mapNotNull { Coordinates.fromBytes(it.data) }
            .lastOrNull()?.let { Location2(it.latitude, it.longitude) }

    companion object {
        private const val REQUEST_LOCATION_PERMISSION = 12
        private const val TAG = "MapsPresenter"
    }
}
