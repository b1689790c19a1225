/*
 * Adapts a Kotlin lambda to an Rx Action, discarding its result.
 */
package com.seldaria.core.link.control.mng.impl

import io.reactivex.functions.Action

class SamAction(private val function: () -> Any?) : Action {
    override fun run() = function.invoke().let {}
}
