/*
 * Starts an activity for a result on behalf of a DMActivity, as a Runnable that DMActivity passes
 * to runOnUiThread.
 */
package com.pridanex.directmode.presentation.common.activity

import android.content.Intent

import app.common.AppUtils.logInfo

import kotlin.reflect.KClass

class LaunchActivityForResultRunnable(
    private val activity: DMActivity<*>,
    private val clazz: KClass<out Any>,
    private val requestCode: Int,
) : Runnable {
    /**
     * Logs under the activity's class name, then starts clazz with an explicit Intent and the
     * given request code.
     */
    override fun run() {
        logInfo(activity.clazzName, "starting $clazz for result, requestCode = $requestCode")
        activity.startActivityForResult(
            Intent(activity, clazz.java),
            requestCode,
        )
    }
}
