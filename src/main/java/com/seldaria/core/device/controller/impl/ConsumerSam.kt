/*
 * Adapts a Kotlin function that returns Unit into an Rx Consumer.
 */
package com.seldaria.core.device.controller.impl

import io.reactivex.functions.Consumer

private class ConsumerSam<T>(private val function : Function1<T, Unit>) : Consumer<T> {
    override fun accept (value : T) {
        function(value)
    }
}
