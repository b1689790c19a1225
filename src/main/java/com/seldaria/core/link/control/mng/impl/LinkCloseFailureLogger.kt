/*
 * Logs at error level, under the LINK_CTRL tag, each Throwable together with the close packet
 * given at construction.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.util.log.kt.elog
import io.reactivex.functions.Consumer

internal class LinkCloseFailureLogger (
        private val close: LCPacket
): Consumer<Throwable> {

    override fun accept(e: Throwable) = elog("LINK_CTRL", e, "failed to transmit $close")
}
