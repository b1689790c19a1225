/*
 * Logs a warning that radio configuration failed; the Throwable received is not included.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.wlog
import io.reactivex.functions.Consumer

internal object ModemDefaultsFailureLogger: Consumer<Throwable> {

    override fun accept(e: Throwable) = wlog("LINK_CTRL", "failed to complete radio configuration")
}
