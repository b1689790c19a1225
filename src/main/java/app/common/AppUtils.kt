package app.common

import android.content.IntentFilter
import android.os.Build
import com.britetia.spcclib.control.SPCCControlManager
import com.seldaria.util.log.LogLevel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.realm.group.RealmGroup
import app.realm.message.RealmMessage
import io.realm.Realm
import io.realm.RealmQuery
import java.io.Closeable

/**
 * The app's shared helpers: log calls (handed to [logger], which DMApp sets to AppLogger), and
 * small collection, Rx, lazy and platform-level helpers that the app's files call.
 */
object AppUtils {

    /** Receives every log call of the app; until one is installed, log calls are dropped. */
    interface Logger {
        fun log(level: LogLevel, tag: String, t: Throwable?, msg: String)
    }

    @JvmStatic
    @Volatile
    var logger: Logger? = null

    private fun print(level: LogLevel, tag: String, t: Throwable?, msg: String) {
        logger?.log(level, tag, t, msg)
    }

    @JvmStatic fun logVerbose(tag: String, msg: String) = print(LogLevel.VERBOSE, tag, null, msg)
    @JvmStatic fun logVerbose(tag: String, t: Throwable?, msg: String) = print(LogLevel.VERBOSE, tag, t, msg)
    @JvmStatic fun logVerbose(tag: String, msg: () -> String) = print(LogLevel.VERBOSE, tag, null, msg())
    @JvmStatic fun logVerbose(tag: String, t: Throwable?, msg: () -> String) = print(LogLevel.VERBOSE, tag, t, msg())

    @JvmStatic fun logDebug(tag: String, msg: String) = print(LogLevel.DEBUG, tag, null, msg)
    @JvmStatic fun logDebug(tag: String, t: Throwable?, msg: String) = print(LogLevel.DEBUG, tag, t, msg)
    @JvmStatic fun logDebug(tag: String, msg: () -> String) = print(LogLevel.DEBUG, tag, null, msg())
    @JvmStatic fun logDebug(tag: String, t: Throwable?, msg: () -> String) = print(LogLevel.DEBUG, tag, t, msg())

    @JvmStatic fun logInfo(tag: String, msg: String) = print(LogLevel.INFO, tag, null, msg)
    @JvmStatic fun logInfo(tag: String, t: Throwable?, msg: String) = print(LogLevel.INFO, tag, t, msg)
    @JvmStatic fun logInfo(tag: String, msg: () -> String) = print(LogLevel.INFO, tag, null, msg())
    @JvmStatic fun logInfo(tag: String, t: Throwable?, msg: () -> String) = print(LogLevel.INFO, tag, t, msg())

    @JvmStatic fun logWarning(tag: String, msg: String) = print(LogLevel.WARN, tag, null, msg)
    @JvmStatic fun logWarning(tag: String, t: Throwable?, msg: String) = print(LogLevel.WARN, tag, t, msg)
    @JvmStatic fun logWarning(tag: String, msg: () -> String) = print(LogLevel.WARN, tag, null, msg())
    @JvmStatic fun logWarning(tag: String, t: Throwable?, msg: () -> String) = print(LogLevel.WARN, tag, t, msg())

    @JvmStatic fun logError(tag: String, msg: String) = print(LogLevel.ERROR, tag, null, msg)
    @JvmStatic fun logError(tag: String, t: Throwable?, msg: String) = print(LogLevel.ERROR, tag, t, msg)
    @JvmStatic fun logError(tag: String, msg: () -> String) = print(LogLevel.ERROR, tag, null, msg())
    @JvmStatic fun logError(tag: String, t: Throwable?, msg: () -> String) = print(LogLevel.ERROR, tag, t, msg())

    /** A non-fatal error: logged at error level with its stack trace. */
    @JvmStatic @JvmOverloads
    fun reportException(t: Throwable, msg: String? = null) = logError("AppUtils", t, msg ?: "non-fatal exception")

    @JvmStatic fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic fun <T : Disposable> addTo(disposable: T, disposables: CompositeDisposable): T {
        disposables.add(disposable)
        return disposable
    }

    @JvmStatic fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    @JvmStatic fun <T> collectionSizeOrDefault(iterable: Iterable<T>, default: Int): Int =
        if (iterable is Collection<*>) iterable.size else default

    @JvmStatic fun <T> listOf(element: T): List<T> = java.util.Collections.singletonList(element)

    @JvmStatic fun <T : Any> listOfNotNull(element: T?): List<T> = if (element != null) listOf(element) else emptyList()

    @JvmStatic fun fail(message: String): Nothing = throw NotImplementedError(message)

    @JvmStatic fun isApiAtLeast(level: Int): Boolean = Build.VERSION.SDK_INT >= level

    @JvmStatic fun intentFilterOf(action: String): IntentFilter = IntentFilter(action)

    @JvmStatic fun intentFilterOf(actions: Array<String>): IntentFilter =
        IntentFilter().apply { actions.forEach { addAction(it) } }

    /** Locks airplane mode as it is (SPCC lock state 2) or unlocks it (0). */
    @JvmStatic fun setAirplaneModeLock(control: SPCCControlManager, locked: Boolean) =
        control.setAirplaneModeLockState(if (locked) 2 else 0)

    @JvmStatic fun hexAddress(obj: Any): String = Integer.toHexString(System.identityHashCode(obj))

    /** Closes [closeable], adding a close failure to [cause] when there is one. */
    @JvmStatic fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        when {
            closeable == null -> {}
            cause == null -> closeable.close()
            else -> try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }

    /** A new channel-and-code group; CcGroupInserter sets its id and name. */
    @JvmStatic fun newRealmGroup(): RealmGroup = RealmGroup().apply { isChannelCodeGroup = true }

    @JvmStatic fun queryMessages(realm: Realm): RealmQuery<RealmMessage> = realm.where(RealmMessage::class.java)
}
