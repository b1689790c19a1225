package com.pridanex.directmode.presentation.settings

import io.reactivex.functions.Function

/**
 * Adapts a Kotlin function to RxJava's Function interface.
 */
class RxFunctionAdapter<T : Any, R : Any>(private val function: (T) -> (R)) : Function<T, R> {
    /**
     * Passes the argument through unchanged, so Kotlin handlers can be used where RxJava expects a
     * Function.
     */
    override fun apply(t: T): R {
        return function(t)
    }
}
