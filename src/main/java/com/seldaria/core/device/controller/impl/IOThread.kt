/*
 * Thread named "phy-io" that tries to raise itself to urgent-audio priority before running its
 * runnable, and runs anyway after a warning if that fails.
 */
package com.seldaria.core.device.controller.impl

import android.os.Process

import com.seldaria.util.log.kt.wlog

class IOThread(runnable : Runnable) : Thread(runnable, "phy-io") {

    companion object {
        const val TAG = "IOThread"
    }

    override fun run() {
        // Process.setThreadPriority acts on the calling thread, so it is called inside run to
        // change this new thread.
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO)
        } catch (error : Throwable) {
            wlog(TAG, "failed to set I/O thread priority")
        }

        super.run()
    }

}
