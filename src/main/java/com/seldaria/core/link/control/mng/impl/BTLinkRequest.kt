/*
 * Link request carrying sender, target, multicast, speed and sync flags plus the hopping sequence.
 * accept() defers to the acceptor, so the acceptor runs only when the returned Single is
 * subscribed, and once for each subscription.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.Link
import com.seldaria.core.link.control.mng.LinkRequest
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.Callable

class BTLinkRequest(
        override val senderMac: Int,
        override val targetMac: Int,
        override val isMulticast: Boolean,
        override val isLowSpeed: Boolean,
        override val isSynced: Boolean,
        val hoppingSequence: IntArray,
        private val acceptor: (BTLinkRequest) -> SingleSource<out Link>
) : LinkRequest {
    override fun accept(): Single<Link> = Single.defer(Callable { acceptor(this) })
}
