package com.seldaria.core.link.control.mng

import io.reactivex.Single

/**
 * Represents request for a new [Link] with
 * the device specified by [senderMac].
 */
interface LinkRequest {

    val isMulticast: Boolean

    val isLowSpeed: Boolean

    /**
     * Reports whether the requested link is already synchronized.
     */
    val isSynced: Boolean

    val senderMac: Int

    val targetMac: Int

    /**
     * Accept this request.
     * @return single observing new link
     * , or emitted error indicating failure
     * to request link
     */
    fun accept(): Single<Link>

}
