/*
 * Adapts a Kotlin one-argument lambda to an Rx Function.
 */
package com.seldaria.core.link.control.mng.impl

import io.reactivex.functions.Function

class SamFunction<T : Any, R : Any>(private val function: (T) -> R) : Function<T, R> {
    override fun apply(t: T): R = function.invoke(t)
}
