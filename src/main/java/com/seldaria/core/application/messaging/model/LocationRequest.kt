package com.seldaria.core.application.messaging.model

/**
 * A request for a users location.
 *
 * @param request a semantic null.
 */
data class LocationRequest(val request: Unit = Unit)
