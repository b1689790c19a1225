/*
 * Wraps the manager's acceptLinkRequest as a Kotlin function object, mapping each BTLinkRequest to
 * a SingleSource of Link.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.mng.Link
import io.reactivex.SingleSource

class AcceptLinkRequestRef(
        private val manager: BTLinkManager
): Function1<BTLinkRequest, SingleSource<out Link>> {

    override fun invoke(request: BTLinkRequest): SingleSource<out Link> = manager.acceptLinkRequest(request)
}
