/*
 * Adapts a Kotlin boolean lambda to an Rx Predicate.
 */
package com.seldaria.core.link.control.mng.impl

import io.reactivex.functions.Predicate

class SamPredicate<T : Any>(private val function: (T) -> Boolean) : Predicate<T> {
    override fun test(t: T) = function(t)
}
