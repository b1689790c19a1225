package com.seldaria.core.link.control.mng.rx

import com.seldaria.core.link.control.mng.LinkRequest

import io.reactivex.functions.Predicate

/**
 * Filters for Rx streams of LinkRequest values.
 */
object LinkRequestPredicates {
    /**
     * Predicate which returns true if the [LinkRequest] is a multicast request.
     */
    fun isMulticast() = Predicate<LinkRequest> { it.isMulticast }

    /**
     * Predicate which returns true if the [LinkRequest] is synchronized.
     */
    fun isSynchronized() = Predicate<LinkRequest> { it.isSynced }
}
