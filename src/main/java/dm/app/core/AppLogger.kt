package dm.app.core

import android.util.Log
import app.common.AppUtils
import com.seldaria.util.log.LogLevel
import com.seldaria.util.log.Logger

/**
 * The app's logger (installed by DMApp as AppUtils.logger): hands each app log call to the SDK's
 * Logger, so it reaches the same outputs (logcat, log file) as the SDK's own messages.
 */
object AppLogger : AppUtils.Logger {

    override fun log(level: LogLevel, tag: String, t: Throwable?, msg: String) {
        when {
            t == null -> Logger.println(level, tag, msg)
            level == LogLevel.ERROR -> Logger.e(tag, t, msg)
            level == LogLevel.WARN -> Logger.w(tag, t, msg)
            else -> Logger.println(level, tag, msg + "\n" + Log.getStackTraceString(t))
        }
    }
}
