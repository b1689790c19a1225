package com.seldaria.core.link.control.mng.rx

import com.seldaria.core.link.control.mng.LinkRequest

import e0.b.v.h

/**
 * Filters for Rx streams of LinkRequest values.
 */
object LinkRequestPredicates {
    /**
     * Predicate which returns true if the [LinkRequest] is a multicast request.
     */
    fun isMulticast() = h<LinkRequest> { it.isMulticast }

    /**
     * Predicate which returns true if the [LinkRequest] is synchronized.
     */
    fun isSynchronized() = h<LinkRequest> { it.isSynced }
}
