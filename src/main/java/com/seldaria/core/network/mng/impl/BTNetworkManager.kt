package com.seldaria.core.network.mng.impl

import com.seldaria.core.link.arp.model.ArpException
import com.seldaria.core.link.control.mng.Link
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.core.network.model.NetworkException
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * Maps link and ARP failures to their own NetworkException kinds; anything else becomes
 * UNSPECIFIED with the cause kept.
 */
fun resumeWithNetworkException(e: Throwable): SingleSource<out Link> {
    return if (e is LinkException) {
        Single.error<Link>(NetworkException.linkError(e))
    } else {
        if (e is ArpException) {
            Single.error<Link>(NetworkException.arpError(e))
        } else {
            Single.error<Link>(NetworkException(e, NetworkException.Code.UNSPECIFIED))
        }
    }
}
