/*
 * Adapts a Kotlin function from Runnable to Thread into a ThreadFactory.
 */
package com.seldaria.core.device.controller.impl

import java.util.concurrent.ThreadFactory

private class ThreadFactorySam(private val function : Function1<Runnable, Thread>) : ThreadFactory {
    override fun newThread (runnable : Runnable) : Thread = function(runnable)
}
