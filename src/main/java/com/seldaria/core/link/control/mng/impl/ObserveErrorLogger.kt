/*
 * Error handler typed as a Kotlin function rather than an RxJava Consumer. It logs the throwable
 * with a fixed message at error level.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.elog

internal object ObserveErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        elog("LINK_CTRL", error, "error observing device")
    }
}
