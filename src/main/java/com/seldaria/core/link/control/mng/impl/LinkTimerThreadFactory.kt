/*
 * Thread factory that gives each new thread the name 'link-timers'.
 */
package com.seldaria.core.link.control.mng.impl

import java.util.concurrent.ThreadFactory

object LinkTimerThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable) = Thread(runnable, "link-timers")
}
