/*
 * Relays either of two device power-off broadcasts to the app as a single ACTION_CLOSE broadcast.
 */
package com.pridanex.directmode.frameworks.pridanex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.common.AppUtils

class PhoneShutdownReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        AppUtils.logInfo(
            "PhoneShutdownReceiver", "onReceive: $intent"
        )
        // A null intent or any other action falls into the empty else branch, so nothing is sent.
        when (intent?.action) {
            "android.intent.action.QUICKBOOT_POWEROFF",
            "android.intent.action.ACTION_SHUTDOWN" -> {
                // A null context skips the send.
                context?.sendBroadcast(
                    Intent("com.pridanex.directmode.ACTION_CLOSE")
                )
            }
            else -> {
            }
        }
    }

}
