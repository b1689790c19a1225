/*
 * Builds the network layer from an ARP manager, a discovery manager and a link manager. Property
 * setters pass the address, name and metadata on to ARP and discovery. run() starts ARP, creates
 * the timer thread, mirrors the link state into the busy flag and subscribes to direct and
 * multicast link requests. Accepted requests become sockets on rx(), and openSocket turns outbound
 * links into sockets. run() must come before any socket is built, since sockets need the timer
 * executor, and stop() undoes run().
 */
package com.seldaria.core.network.mng.impl

import com.seldaria.core.link.arp.mng.ARPManager
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.core.link.control.mng.Link
import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.mng.LinkRequest
import com.seldaria.core.link.discovery.mng.DiscoveryManager
import com.seldaria.core.network.mng.NetworkManager
import com.seldaria.core.network.model.BTNetworkSocket
import com.seldaria.core.network.model.NetworkException
import com.seldaria.core.network.model.NetworkSocket
import com.seldaria.core.network.model.NetworkUser
import com.seldaria.util.uintString
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog
import com.seldaria.util.rx.BTSchedulers
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import com.seldaria.core.link.arp.model.ArpException
import io.reactivex.SingleSource

/**
 * Used with onErrorResumeNext, so request failures reach subscribers as NetworkException:
 * LinkException becomes linkError, ArpException becomes arpError, and anything else is wrapped
 * with code UNSPECIFIED.
 */
fun resumeWithNetworkException(e: Throwable): SingleSource<out Link> {
    return if (e is LinkException) {
        Single.error<Link>(NetworkException.linkError(e))
    } else {
        if (e is ArpException) {
            Single.error<Link>(NetworkException.arpError(e))
        } else {
            Single.error<Link>(NetworkException(e, NetworkException.Code.UNSPECIFIED))
        }
    }
}

class BTNetworkManager(
    private val arpManager: ARPManager,
    private val discoveryManager: DiscoveryManager,
    private val linkManager: LinkManager
) : NetworkManager {

    companion object {
        const val TAG = "NET"

        const val DEFAULT_NAME = "SeldariaDevice"
        /**
         * Mutable flag read by createSocket; when true, outbound sockets log each traced item at
         * verbose level with a ">>" prefix, while sockets from accepted requests do not.
         */
        var TRACE = false
    }

    /**
     * Keeps ARP and discovery on the same address; the initial 0 is not pushed to them, because a
     * property initializer does not run the setter.
     */
    override var address: Int = 0
        set(value) {
            field = value
            arpManager.networkAddress = value
            discoveryManager.networkAddress = value
        }

    /**
     * As with address, DEFAULT_NAME reaches discovery only once the name is assigned.
     */
    override var name: String = DEFAULT_NAME
        set(value: String) {
            field = value
            discoveryManager.advertisedName = value
        }

    override var discoverableMetaData = ByteArray(0)
        set(value: ByteArray) {
            field = value
            discoveryManager.advertisedMetaData = value
        }

    /**
     * The getter reads discovery's live state; the setter acts only on a change, so enabling while
     * already advertising, or disabling while not, does nothing.
     */
    override var isDiscoverable: Boolean
        get() = discoveryManager.isAdvertising
        set(value) { when {
            value && !discoveryManager.isAdvertising -> {
                discoveryManager.startAdvertising(500)
                dlog(TAG, "now discoverable")
            }
            !value && discoveryManager.isAdvertising -> {
                discoveryManager.stopAdvertising()
                dlog(TAG, "no longer discoverable")
            }
        } }

    /**
     * Restarts multicast request processing only when the new list differs by list equality, and
     * it does so even if run() was never called.
     */
    override var multicastAddresses: List<Int> by Delegates.observable(emptyList()) { _, oldValues, newValues ->
        if (oldValues != newValues) {
            dlog(TAG, "m/c addresses updated, will restart request processing")
            startMulticastProcessing()
        }
    }

    /**
     * Receives sockets for accepted incoming requests; being a PublishSubject, it gives a
     * subscriber only the sockets emitted after it subscribes.
     */
    private val socketRxSubject = PublishSubject.create<NetworkSocket>()
    /**
     * Holds the busy-state subscription and the pending accepts; clear() rather than dispose()
     * lets a later run() add to it again.
     */
    private val linkDisposables = CompositeDisposable()
    private var directLinkProcessing: Disposable? = null
    private var multicastLinkProcessing: Disposable? = null

    /**
     * Created in run() and nulled in stop(); every socket built while it is null fails on the !!
     * access.
     */
    private var timerExecutor: ExecutorService? = null

    override val isBusy: Boolean
        get() {
            // The subject is created with a default, so it always has a value; the elvis fallback
            // only satisfies the nullable type.
            return busySubject.value ?: false
        }

    override val isBusyObservable : Observable<Boolean>
        get() = busySubject

    private val busySubject : BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * The executor must exist before link processing starts, because accepting any request builds
     * a socket from it.
     */
    override fun run() {
        dlog(TAG, "running ARP manager")
        arpManager.run()

        timerExecutor = Executors.newSingleThreadExecutor {
            runnable -> Thread(runnable, "net-timers")
        }

        startLinkProcessing()
    }

    /**
     * Returns the subject itself, so callers holding this type can also push into it.
     */
    override fun rx(): PublishSubject<NetworkSocket> {
        return socketRxSubject
    }

    override fun startDiscovery(): Observable<NetworkUser> {
        return Observable.defer<NetworkUser> {
            // The scan is started in doOnSubscribe, after advertisements() is subscribed;
            // disposing the stream stops any running scan.
            discoveryManager
                .advertisements()
                .map      { NetworkUser(it.netAddress, it.name, it.metaData) }
                .doOnNext { dlog(TAG, "discovered $it") }
                .doOnSubscribe { dlog(TAG, "starting network discovery") }
                .doOnSubscribe { if (!discoveryManager.isScanning) discoveryManager.startScan(2000) }
                .doOnDispose(Action { dlog(TAG, "stopping network discovery") })
                .doOnDispose(Action { if (discoveryManager.isScanning) discoveryManager.stopScan() })
        }
    }

    /**
     * Streams are disposed after the executor shuts down, and busy is forced to false because the
     * state subscription is gone.
     */
    override fun stop() {
        dlog(TAG, "stopping ARP manager")
        arpManager.stop()

        timerExecutor?.shutdownNow()
        timerExecutor = null

        // Clean up streams
        dlog(TAG, "disposing request streams")
        stopDirectProcessing()
        stopMulticastProcessing()

        dlog(TAG, "disposing link streams")
        linkDisposables.clear()
        busySubject.onNext(false)
    }

    override fun openSocket(targetAddress: Int, lowSpeed: Boolean): Single<NetworkSocket> {
        // Checked up front on every subscription:
        //   1. is discovery advertising? It shouldn't be, it can negatively
        //      affect performance.
        //   2. is discovery scanning? An outbound link-request can't be
        //      started while a scan is running.

        return Single.defer<NetworkSocket> {
            when {
                discoveryManager.isAdvertising -> wlog(TAG, "openSocket called while discoverable, this can result is poor performance and unexpected errors!")
            }

            when {
                discoveryManager.isScanning -> { elog(TAG, "openSocket called while discovery is running")
                    return@defer Single.error(NetworkException.discoveryRunning("can't open an output while discovery is running."))
                }
            }

            // For example, with multicastAddresses = [7], target 7 goes to requestMulticast, while
            // target 5 is resolved through ARP first.
            val requestObservable
                  = when {
                isMulticastAddress(targetAddress) -> requestMulticast(targetAddress, lowSpeed)
                else                              -> resolveAndRequest(targetAddress, lowSpeed)
            }

            // The socket uses this manager's address as its source and the requested address as
            // its target.
            return@defer requestObservable.map {
                val link = it
                createSocket(link, targetAddress)
            }
        }
    }

    /**
     * Builds the socket on the timer executor, adding a logging callback only when TRACE is set.
     */
    internal fun createSocket(link : Link, targetAddress: Int) : BTNetworkSocket {
        return when (TRACE) {
            false -> BTNetworkSocket(link, address, targetAddress, BTSchedulers.fromExecutor(timerExecutor!!))
            else -> BTNetworkSocket(link, address, targetAddress, BTSchedulers.fromExecutor(timerExecutor!!),
                                    {    vlog(TAG, ">> $it")         } )
        }
    }

    /**
     * Only a LinkException with SYNC_FAILURE makes ARP clear the address; every other error leaves
     * ARP untouched.
     */
    private fun clearAddressFromArpIfNeeded(netAddr: Int, err: Throwable) {
        when {
            err !is LinkException -> return
        }

        when (err.code) {
            LinkException.Code.SYNC_FAILURE -> {
                dlog(TAG, "couldn't reach target ${netAddr.uintString}, clearing the address from ARP")
                arpManager.clearAddress(netAddr)
            }
            else -> {}
        }
    }

    /**
     * For a multicast request the socket's remote address is request.targetMac; for a direct one
     * it is the sender's network address from reverse ARP lookup. Accept errors are only logged,
     * and accepts sit in linkDisposables so stop() cancels them.
     */
    private fun consumeLinkRequest(request: LinkRequest) {
        if (request.isMulticast) {
            dlog(TAG, "handling m/c link request")
            request
                .accept()
                .map { link -> BTNetworkSocket(link, address, request.targetMac, BTSchedulers.fromExecutor(timerExecutor!!)) }
                .subscribeBy(  { elog(TAG, "error accepting m/c link: $it") }, socketRxSubject::onNext)
                .addTo(linkDisposables)
        } else {
            dlog(TAG, "handling direct link request")
            arpManager.reverseCacheLookup(request.senderMac)
                .apply {
                    when {
                        // With no known network address the request is left unanswered, not
                        // accepted.
                        this == null -> wlog(TAG, "not accepting direct link, the net address for the sender is unknown")
                        else -> request.accept()
                            .map { link -> BTNetworkSocket(link, address, this!!,
                                BTSchedulers.fromExecutor(timerExecutor!!)) }
                            .subscribeBy(  { elog(TAG, "error accepting direct link: $it") }, socketRxSubject::onNext)
                            .addTo(linkDisposables)
                    }
                }
        }
    }

    /**
     * A request is direct when its target MAC is this device's link MAC.
     */
    private fun isDirect(request: LinkRequest): Boolean {
        return request.targetMac == linkManager.macAddress
    }

    /**
     * Matches the request's target against the same list openSocket uses.
     */
    private fun hasKnownMulticastAddress(req: LinkRequest) : Boolean {
        return isMulticastAddress(req.targetMac)
    }

    internal fun isMulticastAddress(addr: Int): Boolean {
        return multicastAddresses.contains(addr)
    }

    internal fun requestMulticast(targetAddress: Int, lowSpeed: Boolean): Single<Link> {
        return linkManager
            .requestMulticast(targetAddress, lowSpeed)
            .onErrorResumeNext { resumeWithNetworkException(it) }
    }

    /**
     * doOnError runs before the conversion so that clearAddressFromArpIfNeeded still sees the raw
     * LinkException; after onErrorResumeNext it would only see a NetworkException. Resolution
     * waits at most 2500 ms.
     */
    internal fun resolveAndRequest(targetAddress: Int, lowSpeed: Boolean): Single<Link> {
        return arpManager
            .resolve         (targetAddress, 2500, TimeUnit.MILLISECONDS)
            .flatMap(              { linkManager.request(it, lowSpeed) } )
            .doOnError(  { e: Throwable -> clearAddressFromArpIfNeeded(targetAddress, e) } )
            .onErrorResumeNext   { e: Throwable -> resumeWithNetworkException(e) }
    }

    /**
     * Stopping first means repeated calls never leave two subscriptions. Only synced requests
     * aimed at this MAC pass; an error ends the stream and is only logged.
     */
    private fun startDirectProcessing() {
        stopDirectProcessing()

        dlog(TAG, "starting direct link processing")

        directLinkProcessing = linkManager
            .requests()
            .filter(LinkRequest::isSynced)
            .filter(              ::isDirect   )
            .subscribeBy(onError = { e: Throwable -> elog(TAG, e,  "error processing direct link requests") },
      onNext = ::consumeLinkRequest)
    }

    /**
     * Busy is true for every link state except IDLE.
     */
    private fun startLinkProcessing() {
        // busy whenever the link layer is not idle
        linkManager
            .state()
            .map { ! LinkManager.LinkState.IDLE.equals(it) }
            .subscribeBy(onNext = busySubject::onNext)
            .addTo(linkDisposables)

        startDirectProcessing()
        startMulticastProcessing()
    }

    /**
     * Unlike direct processing, this does not require isSynced; it keeps multicast requests whose
     * target is a configured multicast address.
     */
    internal fun startMulticastProcessing() {
        stopMulticastProcessing()

        dlog(TAG, "starting m/c link processing")

        multicastLinkProcessing = linkManager
            .requests()
            .filter(LinkRequest::isMulticast  )
            .filter(              ::hasKnownMulticastAddress)
            .subscribeBy(onError = { e: Throwable -> elog(TAG, e,  "error processing m/c link requests") },
      onNext = ::consumeLinkRequest)
    }

    /**
     * Nulling the field makes repeated stops, and starts that call stop first, harmless.
     */
    private fun stopDirectProcessing() {
        directLinkProcessing?.dispose()
        directLinkProcessing = null
    }

    private fun stopMulticastProcessing() {
        multicastLinkProcessing?.dispose()
        multicastLinkProcessing = null
    }
}
