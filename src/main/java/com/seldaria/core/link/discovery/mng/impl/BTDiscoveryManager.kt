package com.seldaria.core.link.discovery.mng.impl

import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.discovery.mng.DiscoveryManager
import com.seldaria.core.link.discovery.model.Advertisement
import com.seldaria.core.link.discovery.protocol.ADPacket
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlin.properties.Delegates

/**
 * Class that manages advertisement and scanning.
 *
 * Advertisers broadcast [ADPacket]s over advertisement channels.  Scanners,
 * receive advertisements and expose them as [advertisements()].
 *
 */
class BTDiscoveryManager(private val linkManager: LinkManager) : DiscoveryManager {

    companion object {

        /**
         * Advertising sends on every channel in this order each interval, while scanning dwells on
         * one channel per pass and rotates through the same list, so both sides meet on the same
         * channels.
         */
        val ADV_CHANNELS = intArrayOf( 15, 7, 0, 11 )

        const val TAG = "DISCOVERY"

        const val DEFAULT_ADV_NAME = "SeldariaDevice"

    }

    /**
     * The worker starts at construction and is nulled by dispose(), after which every call through
     * the nullable reference does nothing and both state flags read false.
     */
    private var workerThread: WorkerThread? = WorkerThread().apply { start() }

    /**
     * Changing any advertised field while advertising stops advertising instead of switching the
     * packet mid-interval; the caller must call startAdvertising again.
     */
    override var networkAddress: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue && isAdvertising) {
            wlog(TAG, "net address changed during advertisement. advertising will be stopped")
            stopAdvertising()
        }
    }

    override var advertisedName: String by Delegates.observable(DEFAULT_ADV_NAME) { _, oldValue, newValue ->
        if (oldValue != newValue && isAdvertising){
            wlog(TAG, "advertising name changed during advertisement. advertising will be stopped")
            stopAdvertising()
        }
    }
    override var advertisedMetaData: ByteArray by Delegates.observable(byteArrayOf()) { _, oldValue, newValue ->
        if (!oldValue.contentEquals(newValue) && isAdvertising) {
            wlog(TAG, "advertising meta-data changed during advertisement. advertising will be stopped.")
            stopAdvertising()
        }
    }

    private val identProcessingSubs = CompositeDisposable()

    //region public methods

    override fun dispose () {

        stopScan()
        stopAdvertising()

        // Releases the advertisement subscriptions held here before the worker is cancelled.
        identProcessingSubs.clear()

        workerThread?.let {
            it.setCancelled(true)
        }
        workerThread = null

    }

    override val isAdvertising: Boolean
        get() = workerThread?.advertisingEnabled?.get() ?: false

    override val isScanning: Boolean
        get() = workerThread?.scanningEnabled?.get() ?: false

    override fun startAdvertising(intervalMillis: Long) {

        // The interval is stored before enabling so that the woken worker reads the new value.
        workerThread?.advertisingInterval?.getAndSet(intervalMillis)
        workerThread?.enableAdvertising(true)

    }

    override fun startScan(dwellMillis: Long) {

        workerThread?.scanInterval?.getAndSet(dwellMillis)
        workerThread?.enableScanning(true)
    }

    override fun stopAdvertising() {
        workerThread?.enableAdvertising(false)
    }

    override fun stopScan() {
        workerThread?.enableScanning(false)
    }

    override fun advertisements(): Observable<Advertisement> {

        return linkManager

                // Grab all broadcasts that are associated with advertising.
                .broadcasts()
                .filter {
                    ADPacket.isAdvertisingPacket(it.userData)
                }

                // Transform each broadcast into an advertisement that can
                // be consumed easily outside this class.
                .map {

                    // The filter above already accepted this payload as an advertising packet, so
                    // parsing is assumed to succeed; a null here throws inside the stream.
                    val packet = ADPacket.fromBytes(it.userData)!!
                    vlog(TAG, "<< $packet")


                    Advertisement(
                            macAddress = it.senderMacAddress,
                            netAddress = packet.netAddress,
                            intervalMillis = packet.interval,
                            name = packet.name,
                            metaData = packet.metaData)

                }

    }

    //endregion public methods

    /**
     * Worker thread that performs advertising and scanning.
     */
    inner class WorkerThread(
    ) : Thread("discovery-worker") {

        /**
         * Used only to wake doSleep() when advertising or scanning is enabled or disabled.
         */
        val sleepMonitor = Object()

        val cancelled = AtomicBoolean(false)

        val advertisingEnabled = AtomicBoolean(false)
        val advertisingInterval = AtomicLong(1000)

        val scanningEnabled = AtomicBoolean(false)
        val scanInterval = AtomicLong(1000)

        /**
         * Touched only by the worker thread, so it needs no atomic.
         */
        var scanChannelIndex = 0

        @Synchronized
        fun setCancelled(value: Boolean) {
            cancelled.getAndSet(value)
            // Interrupting breaks the worker out of a blocking wait or sleep so it sees the flag
            // promptly.
            if (value) interrupt()
        }

        @Synchronized
        fun isCancelled(): Boolean {
            return cancelled.get()
        }

        @Synchronized
        fun enableAdvertising(enable: Boolean) {
            advertisingEnabled.getAndSet(enable)
            synchronized(sleepMonitor) {
                sleepMonitor.notify()
            }
        }

        @Synchronized
        fun enableScanning(enable: Boolean) {
            scanningEnabled.getAndSet(enable)
            synchronized(sleepMonitor) {
                sleepMonitor.notify()
            }
        }

        val rand = SecureRandom()

        override fun run() {

            super.run()

            dlog(TAG, "worker is running")

            while (!isCancelled()) {

                if (advertisingEnabled.get()) {

                    doAdvertise()
                    if (isCancelled())
                        break

                }

                if (scanningEnabled.get()) {

                    doScan()
                    if (isCancelled())
                        break

                }

                // While either mode is active, a 1 ms pause keeps the loop from spinning;
                // otherwise it blocks until enable* notifies. doSleep rechecks both flags under
                // the monitor, so a change made just before the wait still wakes the worker.
                if (advertisingEnabled.get() || scanningEnabled.get())
                    doPowerSavingSleep()

                // not advertising and not scanning, sleep until
                // someone enables advertisement or scanning
                else
                    doSleep()

            }

            dlog(TAG, "worker terminated")

        }

        /**
         * Starts at -1, so the first advertisement is sent without delay.
         */
        var lastAdvTime : Long = -1

        private fun doAdvertise () {

            // do nothing for the remainder of the interval after an
            // advertisement has been transmitted.
            if (System.currentTimeMillis() - lastAdvTime < advertisingInterval.get())
                return

            // wait for state to return to IDLE
            vlog(TAG, "doAdvertise: waiting for link manager to be idle...")

            if (!waitForIdle()) {
                wlog(TAG, "doAdvertise: waitForIdle() returned false")
                return
            }

            // create an advertisement packet
            val adPacket = ADPacket(
                    intervalMs = advertisingInterval.get(),
                    netAddress = this@BTDiscoveryManager.networkAddress,
                    name = this@BTDiscoveryManager.advertisedName,
                    metaData = this@BTDiscoveryManager.advertisedMetaData
            )

            // advertise on each advertising channel
            for (channel in ADV_CHANNELS) {

                dlog(TAG, "advertising on channel $channel")

                try {
                    linkManager.broadcastOnChannel(channel, adPacket.array(), true)
                            .blockingAwait()
                    vlog(TAG, ">> $adPacket")
                } catch (e: Exception) {
                    elog(TAG, e, "error advertising on channel $channel")
                    // A failure ends the round without updating lastAdvTime, so the whole round is
                    // retried on the next pass.
                    return
                }

            }

            lastAdvTime = System.currentTimeMillis()

        }

        private fun doScan () {

            // wait for link state to go idle
            vlog(TAG, "doScan: waiting for link manager to be idle...")

            if (!waitForIdle()) {
                wlog(TAG, "doScan: waitForIdle() returned false")
                return
            }

            // scan on next channel
            val channel = ADV_CHANNELS[scanChannelIndex]

            dlog(TAG, "scanning channel $channel")

            try {
                // Blocks for the dwell time on a single channel.
                linkManager.scan(scanInterval.get(), channel, true)
                        .blockingAwait()
            } catch (e: Exception) {
                elog (TAG, e, "error scanning channel $channel")
                return
            }

            // update channel index
            scanChannelIndex = (scanChannelIndex + 1) % ADV_CHANNELS.size

        }

        /**
         * Waits for link state to go IDLE.  Returns true if and only if
         * link state goes IDLE within 1 second.  If link state does not
         * become IDLE in 1 second, or if an error occurs while waiting,
         * false is returned.
         */
        private fun waitForIdle(): Boolean {

            try {

                // Takes the first IDLE state, then defaults to the fallback value if the stream
                // ends, and waits for at most 1 second.
                if (!this@BTDiscoveryManager.linkManager
                        .state()
                        .filter { it == LinkManager.LinkState.IDLE }
                        .take(1)
                        .flatMapCompletable { Completable.complete() }
                        .blockingAwait(1, TimeUnit.SECONDS))
                    return false

            } catch (e: Exception) {
                elog(TAG, e, "error waiting for link manager idle")
                return false
            }

            return true

        }

        private fun doSleep () {
            try {
                synchronized(sleepMonitor) {
                    if (!advertisingEnabled.get() && !scanningEnabled.get())
                        sleepMonitor.wait()
                }
            } catch (e: Exception) {
                elog(TAG, e, "exception thrown during sleep")
            }
        }

        private fun doPowerSavingSleep() {
            try {
                sleep(1)
            } catch (e: Exception) {
                wlog(TAG, e, "interrupted during power saving sleep")
            }
        }
    }

}
