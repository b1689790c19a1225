/*
 * Adapts the older direct-mode service interface to HardwareConnection, with the same state and
 * data subjects as DirectModeConnection. The Context is held weakly, and LegacyCallback holds the
 * connection weakly, so a registered callback keeps neither alive. connect builds its Completable
 * from ConnectOnSubscribe, and write forwards to service and logs when it is absent. disconnect
 * unregisters callback, shuts down the service and the executor, and sets DISCONNECTED, logging
 * instead of throwing on failure. isIdle tells whether a connection is neither connecting nor
 * connected.
 */
package app.connection

import android.annotation.SuppressLint
import android.content.Context
import android.os.RemoteException
import app.common.AppUtils
import com.seldaria.core.device.controller.HardwareConnection
import com.britetia.xpand.IDMCallback
import com.britetia.xpand.IXpandDMService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Implements a [HardwareConnection] connection around the DM service's [IXpandDMService].
 */
@SuppressLint("WrongConstant")
class LegacyDmConnection(ctx: Context) : HardwareConnection {
    val contextRef: WeakReference<Context> = WeakReference(ctx)
    var service: IXpandDMService? = null
    var callback: IDMCallback.Stub? = null
    private val stateSubject = BehaviorSubject.createDefault(HardwareConnection.State.DISCONNECTED)
    private val dataSubject = PublishSubject.create<ByteArray>()
    /**
     * Public and lazy; disconnect forces its creation if nothing else has used it.
     */
    val connectExecutorLazy = lazy { Executors.newSingleThreadExecutor(LegacyDMConnectionThreadFactory.INSTANCE) }

    /**
     * Gets the connection state of this connection.
     *
     * @return The connection state.
     */
    var state: HardwareConnection.State
        get() = synchronized(stateSubject) {
            // Falls back to DISCONNECTED when the subject has terminated and holds no value.
            stateSubject.value ?: HardwareConnection.State.DISCONNECTED
        }
        set(value) = synchronized(stateSubject) {
            stateSubject.onNext(value)
        }

    /**
     * No subscribeOn is applied here, unlike connect in DirectModeConnection.
     */
    override fun connect(): Completable = Completable.create(ConnectOnSubscribe(this))

    override fun disconnect() {
        try {
            service?.let {
                it.unregister(callback)
                it.shutdown()
            }
            callback = null
            connectExecutorLazy.value.shutdown()
            state = HardwareConnection.State.DISCONNECTED
        } catch (ex: Exception) {
            // Errors are logged and swallowed; if unregister or shutdown throws, callback and
            // state keep their old values.
            AppUtils.logError("LegacyDMDeviceConnection", ex) { "failed to shutdown direct mode device" }
        }
    }

    override val observable: Observable<ByteArray> get() = dataSubject

    override fun isConnected(): Boolean = (state == HardwareConnection.State.CONNECTED)

    /**
     * Reports the lack of support as a failed Completable rather than a thrown exception.
     */
    override fun listen(timeout: Long, unit: TimeUnit): Completable =
        Completable.error(UnsupportedOperationException("cannot listen for connections with DM service"))

    override fun state(): Observable<HardwareConnection.State> = stateSubject

    override fun write(data: ByteArray) {
        try {
            // write on a non-null service yields Unit, which is non-null, so the log runs only
            // when service is null.
            service?.write(data)
                ?: AppUtils.logError("LegacyDMDeviceConnection") { "write(): DM service is null" }
        } catch (ex: RemoteException) {
            // Errors at most once and only with a subscriber, because a terminated subject would
            // drop later received data.
            if (dataSubject.hasObservers() && !dataSubject.hasThrowable() && !dataSubject.hasComplete()) {
                dataSubject.onError(ex)
            }
        }
    }

    /**
     * Binder stub that pushes each received buffer into the connection's private dataSubject.
     */
    class LegacyCallback(connection: LegacyDmConnection) : IDMCallback.Stub() {
        private val connectionRef: WeakReference<LegacyDmConnection> = WeakReference(connection)

        override fun onReceiveData(data: ByteArray) {
            // Once the connection has been garbage collected, incoming data is dropped.
            connectionRef.get()?.apply {
                dataSubject.onNext(data)
            }
        }
    }

    companion object {
        /**
         * True for DISCONNECTED and for any state other than CONNECTING and CONNECTED.
         */
        fun isIdle(connection: LegacyDmConnection): Boolean =
            when (connection.state) {
                HardwareConnection.State.CONNECTING,
                HardwareConnection.State.CONNECTED -> false
                else -> true
            }
    }
}
