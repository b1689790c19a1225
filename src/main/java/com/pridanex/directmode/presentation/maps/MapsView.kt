/*
 * Lists what the map screen offers MapsPresenter: camera moves to the user, a contact, a group or
 * a region; zoom; loading the map with or without a starting region; and the two offline alerts.
 */
package com.pridanex.directmode.presentation.maps

import n.a.a.i.c.contact.Contact2
import app.groups.Group2
import n.a.a.i.c.i.region.Region as DMRegion
import app.location.Location2
import com.pridanex.directmode.presentation.common.DMView

interface MapsView : DMView {
    fun setUserLocationEnabled(enable: Boolean)
    fun centerCameraOnUser(animated: Boolean)
    fun centerCameraOnContact(contact: Contact2, location: Location2, animate: Boolean)
    fun centerCameraOnGroup(group: Group2, locations: List<Pair<Contact2, Location2>>) // [(Contact, Location)]
    fun centerCameraOnRegion(region: DMRegion)
    fun zoomIn()
    fun zoomOut()

    fun loadMap()
    fun loadMapWith(region: DMRegion)

    fun presentRegionSelectAlert(regions: List<DMRegion>)
    fun presentNoInternetAndNoRegionsAlert()
}
