/*
 * Kotlin function object that passes received bytes to ioLogRx.
 */
package com.seldaria.core.device.controller.impl

private object IoLogRxFunction : Function1<ByteArray, Unit> {
    override fun invoke(data: ByteArray) {
        ioLogRx(data)
    }
}
