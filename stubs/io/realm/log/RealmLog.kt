/* Stand-in for Realm Java's logging (io.realm.log): loggers added here receive the stand-in's messages at or above
 * the level set. */
package io.realm.log

interface RealmLogger {
    fun log(level: Int, tag: String?, throwable: Throwable?, message: String?)
}

object LogLevel {
    const val ALL = 1
    const val TRACE = 2
    const val DEBUG = 3
    const val INFO = 4
    const val WARN = 5
    const val ERROR = 6
    const val FATAL = 7
    const val OFF = 8
}

object RealmLog {
    private val loggers = java.util.concurrent.CopyOnWriteArrayList<RealmLogger>()
    private var level = LogLevel.WARN

    @JvmStatic
    fun add(logger: RealmLogger) {
        loggers.add(logger)
    }

    @JvmStatic
    fun setLevel(level: Int) {
        this.level = level
    }

    @JvmStatic
    fun log(level: Int, tag: String, throwable: Throwable?, message: String) {
        if (level >= this.level) loggers.forEach { it.log(level, tag, throwable, message) }
    }
}
