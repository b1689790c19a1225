/*
 * ThreadFactory that names each thread "phy-timers" and makes no other changes.
 */
package com.seldaria.core.device.controller.impl

import java.util.concurrent.ThreadFactory

private object PhyTimersThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "phy-timers")
}
