/*
 * Turns a permission result map into a location toggle on the presenter; a missing fine-location
 * entry counts as denied.
 */
package com.pridanex.directmode.presentation.maps

import device.permission.PermissionType

class MapsPermissionCallback(private val presenter: MapsPresenter) : (Map<PermissionType, Boolean>) -> Unit {

    override fun invoke(permissions: Map<PermissionType, Boolean>) {
        presenter.setupUserLocation(permissions[PermissionType.ACCESS_FINE_LOCATION] ?: false)
    }
}
