/*
 * Consumer that logs a warning with the given callable's packet and the error that stopped its
 * transmission.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.wlog
import io.reactivex.functions.Consumer

class TransmitErrorConsumer(private val transmit: TransmitCallable) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) = wlog("LINK_CTRL", "failed to transmit ${transmit.packet} - $throwable").let {}
}
