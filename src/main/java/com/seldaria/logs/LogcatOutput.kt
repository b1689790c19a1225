package com.seldaria.logs

import android.util.Log
import com.seldaria.util.log.LogLevel
import com.seldaria.util.log.LogOutputBase

/**
 * Writes each message at or above [logLevel] to logcat; [enabled] false drops every message.
 */
class LogcatOutput(private val enabled: Boolean) : LogOutputBase() {

    override fun println(level: LogLevel, tag: String, msg: String, throwable: Throwable?) {
        if (!enabled || !isLoggable(level)) return
        val priority = when (level) {
            LogLevel.VERBOSE -> Log.VERBOSE
            LogLevel.DEBUG -> Log.DEBUG
            LogLevel.INFO -> Log.INFO
            LogLevel.WARN -> Log.WARN
            LogLevel.ERROR -> Log.ERROR
        }
        Log.println(priority, tag, if (throwable == null) msg else msg + "\n" + Log.getStackTraceString(throwable))
    }
}
