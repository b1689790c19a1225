/*
 * Kotlin function object that logs a signal-stats failure under the MESSENGER tag.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.util.log.kt.elog

/**
 * Logs an error extracting signal stats.
 */
internal object SignalStatsErrorLogger: (Throwable)->Unit {
    
    override fun invoke(e: Throwable)
    {
        // The text also includes e.toString() besides passing the throwable itself.
        elog("MESSENGER", e, "Error getting signal stats : "+e.toString())
    }
}
