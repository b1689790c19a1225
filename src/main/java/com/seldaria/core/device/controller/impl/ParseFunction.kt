/*
 * Kotlin function object that hands incoming bytes to the given BHP.Parser.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.protocol.BHP

private class ParseFunction(private val receiver: BHP.Parser) : Function1<ByteArray, Unit> {
    override fun invoke(data: ByteArray) {
        receiver.parse(data)
    }
}
