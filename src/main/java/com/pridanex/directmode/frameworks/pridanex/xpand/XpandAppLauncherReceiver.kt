/*
 * Starts the main activity when a dock-event broadcast reports a docked state and the app is not
 * already in the foreground. Other actions are only logged as warnings. An undocked state is
 * silently ignored.
 */
package com.pridanex.directmode.frameworks.pridanex.xpand

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.common.AppUtils
import com.pridanex.directmode.DMApp
import com.pridanex.directmode.presentation.main.MainActivity

class XpandAppLauncherReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val isDockEvent: Boolean = "action_top_xpand_dock_event" == intent.action
        if (isDockEvent) {
            // A missing extra defaults to 0 and is treated the same as undocked.
            val dockState = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, 0)
            // Any nonzero value counts as docked, so 1 or 3 both go on to the foreground check.
            val onDock = dockState != 0
            if (onDock) {
                AppUtils.logInfo("XpandAppLauncherReceiver", "dock connected")
                // The cast assumes the application object is DMApp; any other application class
                // throws ClassCastException here.
                val notTopXpand = !(context.applicationContext as DMApp).isAppInForeground()
                if (notTopXpand) {
                    AppUtils.logInfo("XpandAppLauncherReceiver", "launching app")
                    val launchIntent = Intent(context, MainActivity::class.java)
                    launchIntent.action = Intent.ACTION_MAIN
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    // a receiver's context has no task of its own to start the activity in
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(launchIntent)
                } else {
                    AppUtils.logWarning("XpandAppLauncherReceiver", "not launching app, already in foreground")
                }
            }
        } else {
            AppUtils.logWarning("XpandAppLauncherReceiver", "unknown action: ${intent.action}")
        }
    }
}
