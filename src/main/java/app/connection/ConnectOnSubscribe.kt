/*
 * Connects a LegacyDmConnection for an RxJava Completable: subscribe queues the work on the
 * connection's lazily created executor and returns at once. The queued task moves the shared
 * connection state from idle through CONNECTING to CONNECTED, or back to DISCONNECTED on failure,
 * and fills in the connection's service and callback. Disposing the subscriber cancels the queued
 * future without interrupting it.
 */
package app.connection

import app.common.AppUtils
import com.seldaria.core.device.controller.HardwareConnection
import com.britetia.xpand.IXpandDMService
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.functions.Cancellable
import io.reactivex.internal.disposables.CancellableDisposable
import java.io.IOException
import java.util.concurrent.Future

private const val TAG = "LegacyDMDeviceConnection"

class ConnectOnSubscribe(private val connection: LegacyDmConnection) : CompletableOnSubscribe {
    override fun subscribe(emitter: CompletableEmitter) {
        val future = connection.connectExecutorLazy.value.submit(Runnable {
            val context = connection.contextRef.get()
            when {
                // A connection that is not idle counts as success, so a second subscribe completes
                // without touching the service.
                !LegacyDmConnection.isIdle(connection) -> {
                    AppUtils.logWarning(TAG, "connect: already connecting or connected!")
                    if (!emitter.isDisposed) emitter.onComplete()
                }
                context == null -> {
                    AppUtils.logWarning(TAG, "connect: context is null")
                    if (!emitter.isDisposed) emitter.onError(IOException("context is null"))
                }
                else -> {
                    // This is set before the service lookup, and every failure branch below resets
                    // it to DISCONNECTED.
                    connection.state = HardwareConnection.State.CONNECTING
                    connection.service = context
                            .getSystemService("dm_service") as? IXpandDMService
                    when {
                        connection.service == null -> {
                            AppUtils.logWarning(TAG,
                                    "failed to get reference to direct mode service")
                            connection.state = HardwareConnection.State.DISCONNECTED
                            if (!emitter.isDisposed) emitter.onError(IOException("couldn't get reference to direct mode service"))
                        }
                        else -> {
                            try {
                                AppUtils.logInfo(TAG, "initializing DM system service")
                                connection.service!!.initialize()
                                AppUtils.logInfo(TAG, "registering DM service callback")
                                connection.apply {
                                    callback = LegacyDmConnection.LegacyCallback(this)
                                    service!!.register(callback)
                                }
                                AppUtils.logInfo(TAG, "waiting for DM to power up...")
                                // The state becomes CONNECTED only after this 2000 ms wait, so the
                                // subscriber completes at least two seconds after initialize
                                // returns.
                                Thread.sleep(2000)
                            } catch (e : Exception) {
                                AppUtils.logError(TAG, e, "failed to initialize direct mode service")
                                connection.state = HardwareConnection.State.DISCONNECTED
                                if (!emitter.isDisposed) emitter.onError(e)
                                // The early return skips the CONNECTED step; the catch handles any
                                // exception from initialize, register or the sleep.
                                return@Runnable // <<< EARLY RETURN
                            }
                            connection.state = HardwareConnection.State.CONNECTED
                            AppUtils.logInfo(TAG, "connected.")
                            // Each emitter call checks isDisposed, so a disposed subscriber gets
                            // no signal, though the state changes still happen.
                            if (!emitter.isDisposed) emitter.onComplete()
                        }
                    }
                }
            }
        })
        val ft = CancellableDisposable(FutureDisposable(future))
        emitter.setDisposable(ft)
    }
    class FutureDisposable(private val future : Future<*>) : Cancellable {
        override fun cancel() {
            // Passing false lets a task that is already running finish; only a task that is still
            // queued is dropped.
            future.cancel(false)
        }
    }
}
