package com.seldaria.core.link.control.mng

import e0.b.p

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
    fun accept(): p<Link>

}
