/*
 * Manages one Bluetooth SPP (RFCOMM) link, either by dialing out to the device with connectUuid or
 * by accepting one incoming connection on listenUuid. connect() and listen() run their blocking
 * work on a dedicated thread. They move the state through CONNECTING to CONNECTED and start a
 * reader thread that pushes received bytes to subscribers of observable. The state lives in a
 * BehaviorSubject guarded by its own monitor. disconnect(), a failed write and the callback handed
 * to the reader thread all close the streams and sockets, clear the fields and return the state to
 * DISCONNECTED.
 */
package com.seldaria.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@SuppressLint("MissingPermission")
class SPPConnection(
    private val device: BluetoothDevice,
    private val connectUuid: UUID,
    private val listenUuid: UUID
) : HardwareConnection {

    /**
     * With a single thread, connect and listen attempts run one after another and never overlap
     * each other.
     */
    private val connectionExecutor =
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "spp-connect") }
    private var readerThread: ReaderThread? = null

    private var serverSocket: BluetoothServerSocket? = null
    private var socket: BluetoothSocket? = null
    private var socketInput: InputStream? = null
    private var socketOutput: OutputStream? = null

    /**
     * Starting at DISCONNECTED lets getState's non-null assertion hold from construction, and new
     * state() subscribers get the current value at once.
     */
    private val stateEmitter = BehaviorSubject.createDefault(HardwareConnection.State.DISCONNECTED);
    private val dataEmitter = PublishSubject.create<ByteArray>()

    /**
     * defer runs doConnect only when subscribed, and subscribeOn moves that blocking call onto the
     * connect thread, so each subscription makes a fresh attempt.
     */
    override fun connect(): Completable = Completable.defer { doConnect() }
        .subscribeOn(Schedulers.from(connectionExecutor))
        .doOnSubscribe { vlog(TAG, "connect()") }
        .doOnError { throwable -> wlog(TAG, "connect(): failed w/ $throwable") }
        .doOnComplete { vlog(TAG, "connect(): success") }

    /**
     * Same pattern as connect(); the timeout is converted to milliseconds inside doListen.
     */
    override fun listen(timeout: Long, unit: TimeUnit): Completable = Completable.defer { doListen(timeout, unit) }
        .subscribeOn(Schedulers.from(connectionExecutor))
        .doOnSubscribe { vlog(TAG, "listen(timeout: $timeout, unit: $unit): uuid = $listenUuid") }
        .doOnError { throwable -> wlog(TAG, "listen(): failed w/ $throwable") }
        .doOnComplete { vlog(TAG, "listen(): success") }

    override fun disconnect() {
        doDisconnect(true)
    }

    override fun write(data: ByteArray) = doWrite(data)

    override val observable: Observable<ByteArray>
        get() = dataEmitter
    override fun state(): Observable<HardwareConnection.State> = stateEmitter
    override fun isConnected(): Boolean =
        stateEmitter.value == HardwareConnection.State.CONNECTED

    /**
     * Establishes a SPP connection to [device].
     *
     * This is a blocking function that must be called on the [connectionExecutor].
     */
    private fun doConnect(): Completable {
        val state = getState()
        // The lazy message block throws IOException itself, so a caller that is already CONNECTING
        // or CONNECTED gets an IOException, not an IllegalStateException.
        check(state != HardwareConnection.State.CONNECTING &&
                state != HardwareConnection.State.CONNECTED) {
            throw IOException("connection in progress or already connected")
        }

        setState(HardwareConnection.State.CONNECTING)

        // Discovery is cancelled before dialing because an ongoing scan slows RFCOMM connection
        // setup.
        getAdapter().cancelDiscovery()

        try {
            socket = device.createRfcommSocketToServiceRecord(connectUuid)
            socket!!.connect()
            socketInput = socket!!.inputStream
            socketOutput = socket!!.outputStream
        } catch (ioe: IOException) {
            // Passes false because this attempt has started no reader thread yet; the fields and
            // state are reset before the error is rethrown.
            doDisconnect(false)
            throw ioe
        }

        // The reader runs before the state becomes CONNECTED, so bytes arriving right after the
        // link is up reach dataEmitter.
        startAndAwaitReaderThread()

        setState(HardwareConnection.State.CONNECTED)
        return Completable.complete()
    }

    /**
     * Listens once for an incoming connection, closing the server socket afterwards.
     */
    private fun acceptIncomingConnection(timeoutMs: Int): BluetoothSocket =
        getAdapter().listenUsingRfcommWithServiceRecord(getAdapter().name, listenUuid)
            .use { it.accept(timeoutMs) }

    /**
     * Attempts to accept an SPP connection to this device.
     *
     * This is a blocking function that must be called on the [connectionExecutor].
     */
    private fun doListen(timeout: Long, timeUnit: TimeUnit): Completable {
        val state = getState()
        check(state != HardwareConnection.State.CONNECTING &&
                state != HardwareConnection.State.CONNECTED) {
            throw IOException("connection in progress or already connected")
        }

        setState(HardwareConnection.State.CONNECTING)

        getAdapter().cancelDiscovery()

        // For example, 30 SECONDS becomes 30000 ms.
        val ms = TimeUnit.MILLISECONDS.convert(timeout, timeUnit).toInt()

        try {
            serverSocket = getAdapter()
                .listenUsingRfcommWithServiceRecord(getAdapter().name, listenUuid)

            // accept blocks for up to ms and throws IOException on timeout, which the catch below
            // turns into a full reset.
            socket = serverSocket!!.accept(ms)
            socketInput = socket!!.inputStream
            socketOutput = socket!!.outputStream
        } catch (ioe: IOException) {
            doDisconnect(false)
            throw ioe
        }

        startAndAwaitReaderThread()

        setState(HardwareConnection.State.CONNECTED)
        return Completable.complete()
    }

    /**
     * Disconnects this socket. It is safe to call this even when the socket is not connected.
     *
     * If [awaitReaderThread] is true, waits for the reader thread to exit.
     */
    private fun doDisconnect(awaitReaderThread: Boolean) {
        readerThread?.assertCancelledFlag()
        vlog(TAG, "closing socket")
        closeSocketSafely()

        // Only disconnect() and a failed write wait here. The failure paths of connect and listen,
        // and the reader's own callback, pass false.
        if (awaitReaderThread && readerThread != null) {
            vlog(TAG, "waiting for reader thread to terminate")
            readerThread!!.awaitTermination()
        }

        readerThread = null
        serverSocket = null
        socket = null
        socketInput = null
        socketOutput = null
        // setState drops repeats, so disconnecting twice emits DISCONNECTED only once.
        setState(HardwareConnection.State.DISCONNECTED)
    }

    private fun doWrite(data: ByteArray) {
        // Writes made while there is no connected socket are dropped with a warning instead of
        // throwing.
        if (!(socket?.isConnected ?: false)) {
            wlog(TAG, "doWrite(): socket disconnected")
            return
        }

        try {
            socketOutput?.write(data)
        } catch (ioe: IOException) {
            wlog(TAG, "failed to write to socket w/ $ioe")
            // A failed write tears the link down and waits for the reader; the exception is not
            // rethrown to the caller.
            doDisconnect(true)
        }
    }

    private fun getState(): HardwareConnection.State = synchronized(stateEmitter) { stateEmitter.value!! }

    private fun setState(value: HardwareConnection.State) {
        synchronized(stateEmitter) {
            // Skipping an equal value keeps state() subscribers from seeing duplicate emissions.
            if (stateEmitter.value == value) {
                return
            }

            stateEmitter.onNext(value)
        }
    }

    /**
     * Creates, starts, and awaits the start of the reader thread.
     */
    private fun startAndAwaitReaderThread() {
        // Received bytes go to observable subscribers. The last lambda disconnects without waiting
        // for the reader thread.
        val thread = ReaderThread(socketInput!!, { data -> dataEmitter.onNext(data) }) {
            doDisconnect(false)
        }
        vlog(TAG, "waiting for reader thread to start")
        thread.start()
        // readerThread is assigned only after awaitStart returns.
        thread.awaitStart()
        readerThread = thread
    }

    private fun closeSocketSafely() {
        // Each close is wrapped so that one failure does not stop the rest. The streams close
        // first, then the socket, then the server socket.
        socketInput?.runCatching { close() }
        socketOutput?.runCatching { close() }
        socket?.runCatching { close() }
        serverSocket?.runCatching { close() }
    }

    companion object {
        const val TAG: String = "SPPConnection"
    }
}
