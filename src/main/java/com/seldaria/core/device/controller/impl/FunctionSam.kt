/*
 * Adapts a Kotlin one-argument function into an Rx Function with the same input and output types.
 */
package com.seldaria.core.device.controller.impl

import io.reactivex.functions.Function

private class FunctionSam<T : Any, U>(private val function : Function1<T, U>) : Function<T, U> {
    override fun apply(value: T): U = function(value)
}
