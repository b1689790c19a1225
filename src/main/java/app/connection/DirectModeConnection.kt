/*
 * Wraps a direct-mode binder interface as a HardwareConnection. Connection state lives in a
 * BehaviorSubject guarded by its own lock, and received bytes are exposed through a PublishSubject
 * held in a public field. connect runs its deferred work on a single-thread executor, and write
 * forwards bytes to directMode and turns a remote failure into an error on the data stream.
 * disconnect unregisters callback, shuts down the interface and the executor, and reports
 * DISCONNECTED. directMode must be set before write is called.
 */
package app.connection

import android.annotation.SuppressLint
import android.os.RemoteException
import app.common.AppUtils
import com.seldaria.core.device.controller.HardwareConnection
import com.britetia.xpandservice.directmode.IDMCallback
import com.britetia.xpandservice.directmode.IDirectMode
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Implements a [HardwareConnection] connection around the DM [IDirectMode]
 */
@SuppressLint("WrongConstant")
class DirectModeConnection : HardwareConnection {

    @JvmField var directMode: IDirectMode? = null
    @JvmField var callback: IDMCallback.Stub? = null
    /**
     * Starts at DISCONNECTED, so subscribers of state() get a value at once.
     */
    private val stateSubject = BehaviorSubject.createDefault(HardwareConnection.State.DISCONNECTED)
    @JvmField val dataSubject = PublishSubject.create<ByteArray>()
    /**
     * Created on first use; with one thread, connect subscriptions run one after another.
     */
    private val connectExecutorLazy = lazy { Executors.newSingleThreadExecutor(DMConnectionThreadFactory.INSTANCE) }

    /**
     * Gets the connection state of this connection.
     *
     * @return The connection state.
     */
    var state: HardwareConnection.State
        get() = synchronized(stateSubject) {
            // value is null once the subject has terminated, and that reads as DISCONNECTED.
            stateSubject.value ?: HardwareConnection.State.DISCONNECTED
        }
        set(value) = synchronized(stateSubject) {
            stateSubject.onNext(value)
        }

    override fun connect(): Completable = Completable.defer(DMConnectCallable(this)).subscribeOn(Schedulers.from(connectExecutorLazy.value))

    override fun disconnect() {
        AppUtils.logVerbose("DMDeviceConnection") { "shutdown()" }
        try {
            directMode?.let {
                AppUtils.logInfo("DMDeviceConnection") { "shutdown(): unregistering dm callback and shutting down manager" }
                it.unregister(callback)
                it.shutdown()
            }
            callback = null
            // Reading value creates the executor if connect never ran, then shuts it down.
            connectExecutorLazy.value.shutdown()
            state = HardwareConnection.State.DISCONNECTED
        } catch (ex: Throwable) {
            AppUtils.logVerbose("DMDeviceConnection", ex) { "shutdown failed" }
            // A failure at any step above skips the DISCONNECTED update and is rethrown wrapped.
            throw RuntimeException("shutdown failed", ex)
        }
    }

    override val observable: Observable<ByteArray> get() = dataSubject

    override fun isConnected(): Boolean = (state == HardwareConnection.State.CONNECTED)

    /**
     * Throws as soon as it is called instead of returning a failed Completable.
     */
    override fun listen(timeout: Long, unit: TimeUnit): Completable =
        throw UnsupportedOperationException("cannot listen for connections with DM service")

    override fun state(): Observable<HardwareConnection.State> = stateSubject

    override fun write(data: ByteArray) {
        try {
            // Only RemoteException is caught here. The onError below is sent at most once and only
            // while someone is subscribed, because a terminated PublishSubject ignores all later
            // bytes.
            directMode!!.write(data)
        } catch (ex: RemoteException) {
            // Propagate the error to the subscribers of the data stream.
            if (dataSubject.hasObservers() && !dataSubject.hasThrowable() && !dataSubject.hasComplete()) {
                AppUtils.logWarning("DMDeviceConnection") { "notifyError(): propagating $ex" }
                dataSubject.onError(ex)
            }
        }
    }

}
