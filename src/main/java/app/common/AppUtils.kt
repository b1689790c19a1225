package app.common

import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import com.britetia.csmlib.CSMServiceProvider
import com.britetia.spcclib.control.SPCCControlManager
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.di.AppModule
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.seldaria.Seldaria
import com.seldaria.util.log.LogLevel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.joda.time.Days
import org.joda.time.LocalDate
import app.realm.group.RealmGroup
import app.csm.api.CodeSetType
import n.a.a.i.c.contact.Contact2
import app.realm.message.RealmMessage
import io.realm.Realm
import io.realm.RealmQuery
import java.io.Closeable
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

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

    /** One message as the list the repository saves. */
    @JvmStatic fun toChangeSet(message: app.messages.Message2): List<app.messages.Message2> = listOf(message)

    /** The DM service's notification title for [state]. */
    @JvmStatic fun getNotificationTitle(state: cloud.update.state.ServiceState, context: Context): String =
        context.getString(when (state) {
            cloud.update.state.ServiceState.AVAILABLE -> com.pridanex.directmode.R.string.notif_dm_available
            cloud.update.state.ServiceState.CONNECTING -> com.pridanex.directmode.R.string.notif_dm_connecting
            cloud.update.state.ServiceState.UNAVAILABLE -> com.pridanex.directmode.R.string.notif_dm_unavailable
        })

    /** The radio SDK's facade. */
    @JvmStatic fun seldaria(): Seldaria = Seldaria.sharedInstance()

    /** Locks airplane mode as it is (SPCC lock state 2) or unlocks it (0). */
    @JvmStatic fun setAirplaneModeLock(control: SPCCControlManager, locked: Boolean) =
        control.setAirplaneModeLockState(if (locked) 2 else 0)

    /** Whether the phone has the vendor's CSM service, which every CSM call needs. */
    @JvmStatic val isPrivateSpaceSupported: Boolean
        get() = CSMServiceProvider.me?.mServiceInterface != null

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

    @JvmStatic fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic fun dpToPx(view: View, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.resources.displayMetrics)

    @JvmStatic fun replaceText(field: EditText, value: String?) = field.setText(value)

    @JvmStatic fun setTextValue(field: EditText, value: String?) = field.setText(value)

    @JvmStatic fun getTextValue(field: EditText): String = field.text?.toString() ?: ""

    /** Calendar days from [start] to [end] in the local time zone: 0 today, 1 yesterday. */
    @JvmStatic fun daysBetween(start: Date, end: Date): Int =
        Days.daysBetween(LocalDate(start), LocalDate(end)).days

    /** Play time of G.729 voice data: each whole 11-byte encoded frame holds 10 ms. */
    @JvmStatic fun encodedVoiceDurationMillis(byteCount: Int): Long = byteCount / 11 * 10L

    @JvmStatic fun toProgress(percent: Double): Int = percent.toInt()

    /** Swaps the button's icon, hiding it and showing it again with the new one. */
    @JvmStatic fun animateIcon(button: FloatingActionButton, iconRes: Int) {
        button.hide(object : FloatingActionButton.OnVisibilityChangedListener() {
            override fun onHidden(fab: FloatingActionButton) {
                fab.setImageResource(iconRes)
                fab.show()
            }
        })
    }

    @JvmStatic fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** Java form of scope.launch(context, start, block); a null context or start takes the default. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun launch(
        scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?,
        block: Function2<CoroutineScope, Continuation<Unit>, Any?>, mask: Int, marker: Any?
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT,
        block as suspend CoroutineScope.() -> Unit)

    /** Java form of job.cancel(cause); a null cause cancels with the default one. */
    @JvmStatic fun cancelJob(job: Job, cause: java.util.concurrent.CancellationException?, mask: Int, marker: Any?) =
        job.cancel(cause)

    private val onErrorDefault: (Throwable) -> Unit = { RxJavaPlugins.onError(OnErrorNotImplementedException(it)) }

    /**
     * Java form of rxkotlin's subscribeBy with default arguments: a null handler takes the
     * default (an error without a handler goes to RxJavaPlugins). [mask] names the defaulted
     * arguments in the Kotlin form and is not needed here.
     */
    @JvmStatic fun <T : Any> subscribeBy(
        source: Observable<T>, onError: ((Throwable) -> Unit)?, onComplete: (() -> Unit)?, onNext: ((T) -> Unit)?, mask: Int
    ): Disposable = source.subscribeBy(onError ?: onErrorDefault, onComplete ?: {}, onNext ?: {})

    @JvmStatic fun subscribeBy(source: Completable, onError: ((Throwable) -> Unit)?, onComplete: (() -> Unit)?, mask: Int): Disposable =
        source.subscribeBy(onError ?: onErrorDefault, onComplete ?: {})

    /** The context that the dependency providers hand on: the module's application. */
    @JvmStatic fun provideContext(module: AppModule): Context = module.application
    /** A new channel-and-code group; CcGroupInserter sets its id and name. */
    @JvmStatic fun newRealmGroup(): RealmGroup = RealmGroup().apply { isChannelCodeGroup = true }

    @JvmStatic fun queryMessages(realm: Realm): RealmQuery<RealmMessage> = realm.where(RealmMessage::class.java)

    /** The CSM model's label in the settings summary. */
    @JvmStatic fun getUiString(model: CodeSetType): String = when (model) {
        CodeSetType.WAW3100 -> "WAW3100"
        CodeSetType.STONE_MTN_PHOENIX -> "Stone Mountain Phoenix"
    }

    /** The placeholder of an unset emergency contact slot: no number, so its row shows no number line. */
    @JvmStatic fun makeEmptyContact(order: Int): Contact2 = Contact2("Empty", "", false, order)
}
