/*
 * Logs at debug level the sequenceNumber of the held SwitchSequenceTask, read when run() is
 * called, not at construction.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog
import io.reactivex.functions.Action

internal class SwitchSequenceLogger (
        private val task: SwitchSequenceTask
): Action {

    override fun run() = dlog("LINK_CTRL", StringBuilder("switched to sequence ").append(task.sequenceNumber).toString())
}
