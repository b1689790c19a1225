/*
 * Manages radio links over a Device. It watches a stream of devices, and on each connection it
 * sets a MAC address from the serial number, applies the modem defaults and puts the radio on the
 * control hopping sequence. After that, callers can broadcast, scan, request links or accept
 * incoming requests. Link work is built as deferred Rx chains: they switch the hopping sequence
 * through SequenceManager, exchange LCPacket frames via transmit and packetStream, and end by
 * returning to control settings, which is what sets IDLE. A BehaviorSubject holds the LinkState,
 * and request, requestMulticast, broadcast and accepting a request refuse with not-initialized or
 * busy errors unless it is IDLE. The single openLink field tracks the current link; device loss
 * pushes an IOException into it.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.model.LoraRadio
import com.seldaria.core.device.model.Setting
import com.seldaria.core.link.control.mng.Link
import com.seldaria.core.link.control.mng.LinkManager
import com.seldaria.core.link.control.mng.LinkRequest
import com.seldaria.core.link.control.model.Broadcast
import com.seldaria.core.link.control.model.LinkException
import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.asBroadcast
import com.seldaria.core.link.control.protocol.ext.asLinkRequest
import com.seldaria.core.link.control.protocol.ext.isBroadcast
import com.seldaria.core.link.control.protocol.ext.isLinkClose
import com.seldaria.core.link.control.protocol.ext.isLinkData
import com.seldaria.core.link.control.protocol.ext.isLinkRequest
import com.seldaria.core.link.control.protocol.ext.isLinkSyn
import com.seldaria.core.link.control.protocol.ext.isLinkSynAck
import com.seldaria.rx.filterMapLCPackets
import com.seldaria.util.SeldariaPlugins
import com.seldaria.util.ByteUtils
import com.seldaria.util.uintString
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog
import com.seldaria.util.rx.BTSchedulers
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import io.reactivex.functions.Function

// Passes LinkExceptions through and replaces any other error with the given default
fun failWithLinkException(defaultValue: LinkException): Function<Throwable, CompletableSource> =
        Function { err: Throwable ->
            Completable.error(if (err is LinkException) err else defaultValue)
        }

/**
 * deviceSource may emit more than once; each emission runs initialize again, which replaces the
 * weak device reference and the sequence manager.
 */
internal class BTLinkManager(deviceSource: Observable<out Device>) : LinkManager {

  /**
   * SYNC_ATTEMPT_MAX scales the acceptor's syn window. SEQUENCE_SWITCH_LATENCY is added to each
   * window and is also waited after an initiator switches sequence. parseMacAddress compares the
   * serial against the same literal as BSOM_PRE_PROD_SERIAL.
   */
  object Constants {
    const val SYNC_ATTEMPT_MAX = 4
    const val BSOM_PRE_PROD_SERIAL = "BT00818000000"
    const val SEQUENCE_SWITCH_LATENCY = 300L
  }

  companion object {
    const val TAG = "LINK_CTRL"
    /**
     * transmit reads TRACE on every subscription, but initComplete reads it only once, so
     * received-packet tracing needs TRACE set before setup finishes.
     */
    var TRACE = false
    var USE_RX_TIMEOUT = false

    /**
     * The patterns are used with find(), so they may match anywhere in the serial. PVT3 serials
     * also match PATTERN_SN_BSOM, which is why parseMacAddress tests PATTERN_SN_BSOM_PVT3 first.
     */
    private val PATTERN_SN_CONSUMER: Pattern = Pattern.compile("BT007([0-9]+)")
    private val PATTERN_SN_BSOM: Pattern = Pattern.compile("BT009([0-9]+)")
    private val PATTERN_SN_BSOM_PVT3: Pattern = Pattern.compile("BT0091825([0-9]+)")

    /**
     * One initiator wait is the air time of a 9-byte payload at the link's speed plus the switch
     * latency; for example, if the air time were 100 ms the window is 400 ms.
     */
    private fun computeAckWindow(lowSpeed: Boolean): Long {
      return (if (lowSpeed) timeOnAirLowSpeed(9) else timeOnAirHighSpeed(9)) + Constants.SEQUENCE_SWITCH_LATENCY
    }

    /**
     * The acceptor's wait is the ack window times SYNC_ATTEMPT_MAX, which is 1600 ms with 100 ms
     * of air time. This covers the four transmit-and-wait rounds that synchronize makes through
     * retry(3).
     */
    private fun computeSynWindow(lowSpeed: Boolean): Long {
      return ((if (lowSpeed) timeOnAirLowSpeed(9) else timeOnAirHighSpeed(9)) + Constants.SEQUENCE_SWITCH_LATENCY) * Constants.SYNC_ATTEMPT_MAX
    }

    private fun doLogError(s: String): Consumer<Throwable> = Consumer { elog(TAG, "$s: $it") }

    /**
     * Both air-time helpers share the RadioConfig bandwidth and preamble size. Only spreading
     * factor and coding rate differ by speed, the same two values Device.switchTo programs.
     */
    private fun timeOnAirHighSpeed(payloadSize: Int): Long {
      return LoraRadio.timeOnAir(
              SeldariaPlugins.RadioConfig.bandwidth,
              SeldariaPlugins.RadioConfig.spreadingFactorHighSpeed,
              SeldariaPlugins.RadioConfig.codingRateHighSpeed,
              SeldariaPlugins.RadioConfig.preambleSize,
              payloadSize)
    }

    private fun timeOnAirLowSpeed(payloadSize: Int): Long {
      return LoraRadio.timeOnAir(
              SeldariaPlugins.RadioConfig.bandwidth,
              SeldariaPlugins.RadioConfig.spreadingFactorLowSpeed,
              SeldariaPlugins.RadioConfig.codingRateLowSpeed,
              SeldariaPlugins.RadioConfig.preambleSize,
              payloadSize)
    }
  }

  /**
   * Held weakly. The device getter throws once the reference is cleared or collected, and dispose
   * clears it.
   */
  private var deviceInstance: WeakReference<Device>? = null
  /**
   * Created per device in initialize and nulled in dispose; switchSequence and setControlSettings
   * both require it.
   */
  private var sequenceManager: SequenceManager? = null
  /**
   * Set by linkOpened and cleared by linkClosed and deviceDisconnected; it is used only to push a
   * connection-loss error into the link.
   */
  private var openLink: BTLink? = null
  /**
   * Zero until provisionMacAddress runs after a connection; it is used as the source address of
   * the packets and links this manager builds.
   */
  override var macAddress: Int = 0
    private set

  /**
   * One daemon thread for timeouts, delays and the scan timer. Pending timers do not keep the
   * process alive, and all of them fire on that same thread.
   */
  private val timerExecutor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable).apply { isDaemon = true } }
  /**
   * Starts at NONE; because it is a BehaviorSubject, new subscribers get the latest value at once.
   */
  private val stateSubject = BehaviorSubject.createDefault(LinkManager.LinkState.NONE)

  /**
   * deviceSubs lives until dispose. connectedDeviceSubs is cleared on each disconnect, which
   * cancels setup and tracing. linkSubs holds the open link's close listener and is cleared by
   * linkClosed.
   */
  private val deviceSubs = CompositeDisposable()
  private val connectedDeviceSubs = CompositeDisposable()
  private val linkSubs = CompositeDisposable()
  /**
   * Source of the fallback MAC addresses and of the fallback serial number.
   */
  private val rand = SecureRandom()

  /**
   * Errors from the device source are only logged; the state does not change.
   */
  init {
    deviceSource.subscribeBy(onError = { elog(TAG, "device source error: $it") }, onNext = this::initialize).addTo(deviceSubs)
  }

  /**
   * Acceptor given to every BTLinkRequest built by requests(). BTLinkRequest defers the call, so
   * these checks run when accept() is subscribed. Synced requests go through the full handshake;
   * the rest are joined without any packet exchange.
   */
  private fun acceptLinkRequest(request: BTLinkRequest): SingleSource<out Link> {
    return when {
      notInitialized() -> {
        wlog(TAG, "acceptLinkRequest called on uninitialized instance.")
        Single.error<Link>(LinkException.getNotInitialized())
      }
      !stateIs(LinkManager.LinkState.IDLE) -> {
        wlog(TAG, "acceptLinkRequest called but the manager is busy ($state)")
        Single.error<Link>(LinkException.getBusy())
      }
      request.isSynced -> accept(request)
              .doOnSuccess { dlog(TAG, "accepted $request") }
              .doOnError { elog(TAG, "failed to open link") }
      else -> acceptMulticast(request)
              .doOnSuccess { dlog(TAG, "accepted $request") }
              .doOnError { elog(TAG, "failed to open link") }
    }
  }

  /**
   * ERROR makes notInitialized true, so guarded calls are refused until a disconnect sets NONE or
   * a reconnect runs setup again.
   */
  private fun consumeFatal(err: Throwable): Unit {
    elog(TAG, "comsuming fatal error: $err")
    setState(LinkManager.LinkState.ERROR)
  }

  /**
   * Derives the sequence number from the request's hopping sequence, switches to it, runs the
   * acknowledge handshake, and only then records the link as open. Failures from both the switch
   * and the handshake pass through handleLinkEstablishFailure, and the link is emitted only on
   * success.
   */
  private fun accept(request: BTLinkRequest): Single<out Link> {
    val seqNum = Sequences.numberFor(request.hoppingSequence)
    val link = newSynchronizedLink(macAddress, request.senderMac, request.isLowSpeed, seqNum)

    return switchSequence(seqNum, request.isLowSpeed)
        .andThen(acknowledge(link))
        .doOnComplete { linkOpened(link, false) }
        .onErrorResumeNext(this::handleLinkEstablishFailure)
        .andThen(Single.just(link))
        .doOnSubscribe { setState(LinkManager.LinkState.ACCEPTING_LINK) }
  }

  /**
   * Joining a multicast only switches to the announced sequence. No packet is exchanged, and
   * errors are not passed through handleLinkEstablishFailure.
   */
  private fun acceptMulticast(request: BTLinkRequest): Single<out Link> {
    val seqNum = Sequences.numberFor(request.hoppingSequence)
    val link = newMulticastLink(macAddress, request.targetMac, request.isLowSpeed, seqNum)

    return switchSequence(seqNum, request.isLowSpeed)
        .doOnComplete { linkOpened(link, false) }
        .andThen(Single.just(link))
        .doOnSubscribe { setState(LinkManager.LinkState.ACCEPTING_LINK) }
  }

  /**
   * Acceptor side of the handshake: wait up to the syn window for one packet that isLinkSyn,
   * whatever its sender, then transmit the response packet. A timeout becomes the sync-failed
   * LinkException, while errors that are already LinkExceptions pass through unchanged.
   */
  private fun acknowledge(link: BTLink): Completable {
    val response = LCPacket(link.sourceMac, link.targetMac, 34)
    val synWindow = computeSynWindow(link.isLowSpeed)

    return packetStream()
            .filter(LCPacket::isLinkSyn)
            .take(1)
            .singleOrError()
            .ignoreElement()
            .timeout(synWindow, TimeUnit.MILLISECONDS, BTSchedulers.fromExecutor(timerExecutor))
            .doOnError { wlog(TAG, "no syn received within ${synWindow}ms") }
            .doOnComplete { vlog(TAG, "syn received") }
            .doOnSubscribe { vlog(TAG, "waiting for syn") }
            .onErrorResumeNext(failWithLinkException(LinkException.getSyncFailed()))
            .andThen(transmit(response))
            .doOnSubscribe { setState(LinkManager.LinkState.SYNCING_ACCEPTED_LINK) }
            .doOnError { elog(TAG, "error synchronizing link: $it") }
  }

  /**
   * The order matters: the MAC must be known before links are built, and setControlSettings runs
   * last because it is what sets IDLE. A failure at any step goes to consumeFatal; success calls
   * initComplete.
   */
  private fun deviceConnected(): Unit {
    dlog(TAG, "device connected")
    setState(LinkManager.LinkState.INITIALIZING)
    val setup = provisionMacAddress()
            .andThen(setModemDefaults())
            .andThen(setControlSettings())

    setup.subscribeBy(onError = this::consumeFatal, onComplete = this::initComplete).addTo(connectedDeviceSubs)
  }

  /**
   * Clearing connectedDeviceSubs first cancels any setup still running. From NONE nothing more
   * happens; otherwise the open link receives an IOException and the state drops to NONE.
   */
  private fun deviceDisconnected() {
    connectedDeviceSubs.clear()
    if (stateIs(LinkManager.LinkState.NONE)) return
    wlog(TAG, "device connection lost in state $state")
    openLink?.let {
      wlog(TAG, "dispatching error to open link")
      it.doThrow(IOException("device connection was lost."))
    }
    openLink = null
    setState(LinkManager.LinkState.NONE)
  }

  /**
   * Waits for the first close packet sent by the link's peer, then closes the link, restores
   * control settings and records the close. The listener is kept in linkSubs, so a local close
   * through linkClosed disposes it.
   */
  private fun doConnectIncomingClosePackets(link: BTLink) {
    packetStream()
            .filter(LCPacket::isLinkClose)
            .filter { it.senderMac == link.targetMac }
            .take(1)
            .singleOrError()
            .ignoreElement()
            .doOnComplete { link.doClose() }
            .andThen(setControlSettings())
            .subscribeBy(onError = { elog(TAG, "failed to return to control settings: $it") }, onComplete = this::handleRemoteLinkClose)
            .addTo(linkSubs)
  }

  /**
   * Throws IllegalArgumentException when no device is held. Callers reach it inside defer, so the
   * throw arrives as an error at subscription.
   */
  private val device: Device
    get() = requireNotNull(deviceInstance?.get()) { "device instance is null" }

  private fun getDeviceSetting(setting: Setting): Single<Any> {
    return Single.defer<Any> { device.get(setting).doOnError { elog(TAG, "failed to get $setting") } }
  }

  /**
   * Falls back to ERROR when the subject holds no value.
   */
  private val state: LinkManager.LinkState
    get() = stateSubject.value ?: LinkManager.LinkState.ERROR

  /**
   * Close handler given to each BTLink. Only a local close of a link whose source is this MAC
   * sends a close packet; if that send fails, the error is logged and ignored so control settings
   * are still restored. Remote closes, and links whose source is another address, just restore
   * control settings. Both paths end in linkClosed.
   */
  private fun handleLinkClose(link: BTLink, local: Boolean): CompletableSource {
    return if (link.sourceMac != macAddress || !local) {
      setControlSettings()
              .doOnError { elog(TAG, "failed to return to control settings: $it") }
              .doOnComplete(this::linkClosed)
    } else {
      val packet = LCPacket(link.sourceMac, link.targetMac, 35, null)
      transmit(packet)
              .doOnError { elog(TAG, "failed to send close: $it") }
              .doOnComplete { vlog(TAG, "sent $packet") }
              .onErrorComplete()
              .andThen(setControlSettings())
              .doOnComplete(this::linkClosed)
    }
  }

  /**
   * For a LinkException whose code ordinal is 1 or 3, the radio is put back on control settings
   * first, which also sets IDLE, and then the error is rethrown. All other errors pass through
   * unchanged and leave the radio as it was. When control was restored, request's
   * returnToControlIfNeeded finds IDLE and does nothing.
   */
  private fun handleLinkEstablishFailure(err: Throwable): Completable {
    if (err is LinkException) {
      return when (err.code.ordinal) {
        1,
        3 -> setControlSettings()
                .andThen(Completable.error(err))
        else -> Completable.error(err)
      }
    }
    return Completable.error(err)
  }

  /**
   * Send handler given to each BTLink: wraps the bytes as the payload of a packet from the link's
   * source to its target.
   */
  private fun handleLinkSend(link: BTLink, bs: ByteArray): CompletableSource {
    val packet = LCPacket(link.sourceMac, link.targetMac, 32, bs)
    return transmit(packet)
  }

  private fun handleRemoteLinkClose() {
    dlog(TAG, "link closed by remote")
    linkClosed()
  }

  /**
   * Tracing runs in connectedDeviceSubs, so it lasts until the next disconnect.
   */
  private fun initComplete(): Unit {
    if (TRACE) {
      startTraceLogging()
    }
    dlog(TAG, "init complete")
  }

  /**
   * distinctUntilChanged stops repeated CONNECTED events from running setup again. A CONNECTED
   * device with lockedForFwdl set is ignored, as are states other than CONNECTED and DISCONNECTED.
   * An error on the connection stream is treated as fatal.
   */
  private fun initialize(device: Device): Unit {
    dlog(TAG, "received device instance, checking connection...")
    deviceInstance = WeakReference(device)
    sequenceManager = SequenceManager(device)
    val connection = device.connectionState().distinctUntilChanged()
    connection.subscribeBy(onError = this::consumeFatal, onNext = { state ->
      if (state == HardwareConnection.State.CONNECTED && !device.lockedForFwdl) deviceConnected()
      else if (state == HardwareConnection.State.DISCONNECTED) deviceDisconnected()
    }).addTo(deviceSubs)
  }

  /**
   * Initiator side of a unicast link. It picks a random sequence number and sends it big-endian in
   * a request packet on the control sequence, since the call requires IDLE. It then switches to
   * the new sequence, waits SEQUENCE_SWITCH_LATENCY and runs synchronize. The link is recorded as
   * open only after synchronize completes, and a failure in either phase passes through
   * handleLinkEstablishFailure and stops the chain.
   */
  private fun initiate(destination: Int, lowSpeed: Boolean): Single<out Link> {
    val seqNum = Sequences.randomNumber()
    val request = LCPacket(macAddress, destination, if (lowSpeed) 4 else 3, ByteUtils.intToBytes(seqNum, ByteOrder.BIG_ENDIAN))
    val link = newSynchronizedLink(macAddress, destination, lowSpeed, seqNum)

    return transmit(request)
            .andThen(switchSequence(seqNum, lowSpeed))
            .delay(Constants.SEQUENCE_SWITCH_LATENCY, TimeUnit.MILLISECONDS, BTSchedulers.fromExecutor(timerExecutor))
            .onErrorResumeNext { err -> handleLinkEstablishFailure(err) }
            .doOnSubscribe { setState(LinkManager.LinkState.INITIATING_LINK) }
            .andThen(synchronize(link)
                    .doOnComplete { linkOpened(link, true) }
                    .onErrorResumeNext { err -> handleLinkEstablishFailure(err) })
            .andThen(Single.just(link))
  }

  /**
   * Follows the same announce-and-switch steps as initiate but without synchronize; the link
   * counts as open once the latency delay ends.
   */
  private fun initiateMulticast(multicast: Int, lowSpeed: Boolean): Single<out Link> {
    val seqNum = Sequences.randomNumber()
    val request = LCPacket(macAddress, multicast, if (lowSpeed) 2 else 1, ByteUtils.intToBytes(seqNum, ByteOrder.BIG_ENDIAN))
    val link = newMulticastLink(macAddress, multicast, lowSpeed, seqNum)

    return transmit(request)
            .andThen(switchSequence(seqNum, lowSpeed))
            .onErrorResumeNext { err -> handleLinkEstablishFailure(err) }
            .delay(Constants.SEQUENCE_SWITCH_LATENCY, TimeUnit.MILLISECONDS, BTSchedulers.fromExecutor(timerExecutor))
            .doOnSubscribe { setState(LinkManager.LinkState.INITIATING_LINK) }
            .doOnComplete { linkOpened(link, true) }
            .andThen(Single.just(link))
  }

  /**
   * Clearing linkSubs disposes the remote-close listener. The state is left as it is; every caller
   * reaches this only after setControlSettings has set IDLE.
   */
  private fun linkClosed(): Unit {
    dlog(TAG, "CLOSED - $openLink")
    linkSubs.clear()
    openLink = null
  }

  /**
   * The close listener is attached for every opened link, multicast ones included.
   */
  private fun linkOpened(link: BTLink, initiated: Boolean): Unit {
    setState(if (initiated) LinkManager.LinkState.ON_INITIATED_LINK else LinkManager.LinkState.ON_ACCEPTED_LINK)
    openLink = link
    doConnectIncomingClosePackets(link)
    dlog(TAG, "OPENED - $link")
  }

  /**
   * Differs from newSynchronizedLink only in its two boolean flags, which are reversed. Both wire
   * the link to this manager's send, receive and close handlers.
   */
  private fun newMulticastLink(sourceMac: Int, targetMac: Int, lowSpeed: Boolean, sequenceNumber: Int): BTLink =
          BTLink(
                  sourceMac,
                  targetMac,
                  true,
                  lowSpeed,
                  false,
                  Sequences.forNumber(sequenceNumber),
                  this::handleLinkSend,
                  this::provideLinkData,
                  this::handleLinkClose)

  private fun newSynchronizedLink(sourceMac: Int, targetMac: Int, lowSpeed: Boolean, sequenceNumber: Int): BTLink =
          BTLink(
                  sourceMac,
                  targetMac,
                  false,
                  lowSpeed,
                  true,
                  Sequences.forNumber(sequenceNumber),
                  this::handleLinkSend,
                  this::provideLinkData,
                  this::handleLinkClose)

  /**
   * INITIALIZING counts as not initialized, so calls made during setup fail instead of waiting.
   */
  private fun notInitialized(): Boolean {
    return stateIs(LinkManager.LinkState.NONE) || stateIs(LinkManager.LinkState.ERROR) || stateIs(LinkManager.LinkState.INITIALIZING)
  }

  /**
   * Deferred so the device is looked up on each subscription; every subscriber gets its own
   * filtered view of the device's RF data.
   */
  private fun packetStream(): Observable<LCPacket> =
          Observable.defer(Callable { device.rfData().filterMapLCPackets() })

  /**
   * The order matters. The exact pre-production serial and PVT3 serials get random MACs, then
   * consumer and BSOM serials supply the MAC from their digits, and anything else gets a random
   * MAC. nextInt(Int.MAX_VALUE) yields 0 up to Int.MAX_VALUE - 1, so a random MAC is never
   * negative.
   */
  private fun parseMacAddress(serial: String): Completable =
          Completable.defer(Callable {
            vlog(TAG, "parsing serial number '$serial'")
            if ("BT00818000000" == serial) {
              val rand = rand.nextInt(Int.MAX_VALUE)
              wlog(TAG, "pre-production BSOM, using random MAC: ${rand.uintString}")
              updateMacAddress(rand)
            } else if (PATTERN_SN_BSOM_PVT3.matcher(serial).find()) {
              val rand = rand.nextInt(Int.MAX_VALUE)
              wlog(TAG, "PVT3 BSOM, using random MAC: ${rand.uintString}")
              updateMacAddress(rand)
            } else if (provisionMacFromConsumerSerial(serial)) {
            } else if (provisionMacFromBsomSerial(serial)) {
            } else {
              val rand = rand.nextInt(Int.MAX_VALUE)
              wlog(TAG, "failed to parse serial number '$serial', using random MAC: ${rand.uintString}")
              updateMacAddress(rand)
            }
            Completable.complete()
          })

  /**
   * Receive source for each BTLink: the payloads of all link-data packets, with no check of sender
   * or target.
   */
  private fun provideLinkData(): ObservableSource<ByteArray> =
          packetStream()
                  .filter(LCPacket::isLinkData)
                  .map(LCPacket::payload)

  /**
   * A failed or non-string serial read is replaced by BT007 followed by a random number, which
   * then parses as a consumer serial. For example, random 42 gives 'BT00742', which yields MAC 42.
   * Any error from parsing becomes the device-error LinkException.
   */
  private fun provisionMacAddress(): Completable {
    return getDeviceSetting(Setting.SERIAL_NUMBER)
            .cast(String::class.java)
            .onErrorResumeNext { _ ->
              val rand = "BT007${this.rand.nextInt(Int.MAX_VALUE)}"
              wlog(TAG, "failed to read s/n, using random one: '$rand'")
              Single.just(rand)
            }
            .flatMapCompletable(this::parseMacAddress)
            .onErrorResumeNext(failWithLinkException(LinkException.getDeviceError()))
  }

  /**
   * Attempt to parse the mac address from a bsom serial number.
   *
   * @return true if one was found, false if not.
   */
  private fun provisionMacFromBsomSerial(s: String): Boolean {
    val matcher = PATTERN_SN_BSOM.matcher(s)
    if (matcher.find()) {
      val sMacVal = matcher.group(1) ?: return false
      // Digits beyond the Int range keep only their low 32 bits, so '4294967297' gives 1. A value
      // above Long.MAX_VALUE throws NumberFormatException, which ends provisionMacAddress with the
      // device error.
      val macAddress = sMacVal.toLong().toInt()
      updateMacAddress(macAddress)
      return true
    }
    return false
  }

  /**
   * Attempt to parse the mac address from a consumer serial number.
   *
   * @return true if one was found, false if not.
   */
  private fun provisionMacFromConsumerSerial(s: String): Boolean {
    val matcher = PATTERN_SN_CONSUMER.matcher(s)
    if (matcher.find()) {
      val sMacVal = matcher.group(1) ?: return false
      // Same conversion as in the BSOM case: the low 32 bits of the parsed digits.
      val macAddress = sMacVal.toLong().toInt()
      updateMacAddress(macAddress)
      return true
    }
    return false
  }

  /**
   * Skips the switch when the state is already IDLE. The subscription is not stored, so neither a
   * disconnect nor dispose cancels it.
   */
  private fun returnToControlIfNeeded(): Unit {
    if (!stateIs(LinkManager.LinkState.IDLE))
      setControlSettings().subscribeBy(onError = { elog(TAG, "failed to return to control settings: $it") })
  }

  private fun setBandwidth(bandwidth: Int): Completable =
          setDeviceSetting(Setting.LORA_BW, bandwidth)

  private fun setCRCEnable(enable: Boolean): Completable =
          setDeviceSetting(Setting.CRC_EN, enable)

  /**
   * Switches to the control sequence at low speed. Its completion is one of only two places that
   * set IDLE; the other is broadcast's doFinally. Device errors are mapped to the device-error
   * LinkException.
   */
  private fun setControlSettings(): Completable {
    return Completable.defer {
      requireNotNull(sequenceManager).switchTo(Sequences.CONTROL, true)
              .doOnComplete { setState(LinkManager.LinkState.IDLE) }
              .onErrorResumeNext(failWithLinkException(LinkException.getDeviceError()))
    }
  }

  private fun setDeviceSetting(setting: Setting, value: Any): Completable =
          Completable.defer { device.set(setting, value).doOnError { elog(TAG, "failed to set $setting") } }

  private fun setHopPeriod(period: Int): Completable =
          setDeviceSetting(Setting.LORA_FHOP_PER, period)

  private fun updateMacAddress(address: Int): Unit {
    macAddress = address
    vlog(TAG, "MAC address set to ${address.uintString}")
  }

  /**
   * Settings are applied in this order; the first one that fails stops the rest and becomes the
   * device-error LinkException.
   */
  private fun setModemDefaults(): Completable =
          setBandwidth(SeldariaPlugins.RadioConfig.bandwidth)
                  .andThen(setPreambleSize(SeldariaPlugins.RadioConfig.preambleSize))
                  .andThen(setHopPeriod(SeldariaPlugins.RadioConfig.frequencyHopPeriod))
                  .andThen(setCRCEnable(SeldariaPlugins.RadioConfig.enableCrc))
                  .onErrorResumeNext(failWithLinkException(LinkException.getDeviceError()))
                  .doOnComplete { dlog(TAG, "modem defaults set") }
                  .doOnError { elog(TAG, "failed to set the radio configuration") }

  private fun setPreambleSize(length: Int): Completable =
          setDeviceSetting(Setting.LORA_PRMB_SIZE, length)

  private fun setRxTimeout(length: Int): Completable =
          setDeviceSetting(Setting.RX_TO, length)

  /**
   * Emits even when the state does not change.
   */
  private fun setState(next: LinkManager.LinkState): Unit {
    vlog(TAG, "STATE: ${stateSubject.value} -> $next")
    stateSubject.onNext(next)
  }

  private fun startTraceLogging(): Unit {
    dlog(TAG, "configuring packet logging")
    packetStream()
            .subscribeBy(
                    onError = { elog(TAG, "packet trace error: $it") },
                    onComplete = { dlog(TAG, "packet trace complete") },
                    onNext = { vlog(TAG, "RX $it") })
            .addTo(connectedDeviceSubs)
  }

  private fun stateIs(match: LinkManager.LinkState): Boolean = state == match

  /**
   * Maps the number to its hopping sequence at subscription time. broadcastOnChannel and scan pass
   * their channel here as that number.
   */
  private fun switchSequence(seqNum: Int, lowSpeed: Boolean): Completable {
    return Completable.defer {
      requireNotNull(sequenceManager).switchTo(Sequences.forNumber(seqNum), lowSpeed)
              .onErrorResumeNext(failWithLinkException(LinkException.getDeviceError()))
    }
  }

  /**
   * Initiator side of the handshake: transmit the sync packet, then wait one ack window for any
   * packet that isLinkSynAck. retry(3) resubscribes the whole transmit-and-wait, so there are four
   * attempts in all. If every attempt fails, the error becomes the sync-failed LinkException.
   */
  private fun synchronize(link: BTLink): Completable {
    val ackWindow = computeAckWindow(link.isLowSpeed)

    val ackReceived = packetStream()
            .filter(LCPacket::isLinkSynAck)
            .take(1)
            .singleOrError()
            .ignoreElement()
            .timeout(ackWindow, TimeUnit.MILLISECONDS, BTSchedulers.fromExecutor(timerExecutor))
            .doOnError { wlog(TAG, "no ack received within ${ackWindow}ms") }
            .doOnComplete { vlog(TAG, "ack received") }
            .doOnSubscribe { vlog(TAG, "waiting for ack") }

    return transmit(LCPacket(link.sourceMac, link.targetMac, 33, null))
            .andThen(ackReceived)
            .retry(3)
            .onErrorResumeNext(failWithLinkException(LinkException.getSyncFailed()))
            .doOnSubscribe { setState(LinkManager.LinkState.SYNCING_INITIATED_LINK) }
            .doOnError { elog(TAG, "error synchronizing link: $it") }
  }

  /**
   * Deferred so the device is looked up and TRACE is read at subscription. Transmit errors are not
   * mapped here.
   */
  private fun transmit(packet: LCPacket): Completable {
    return Completable.defer {
      val transmit = device.transmit(packet.getBytes())
      if (TRACE) transmit.doOnSubscribe { vlog(TAG, "TX $packet") } else transmit
    }
  }

  /**
   * Sent on whatever sequence is active, which in IDLE is the control sequence. doFinally sets
   * IDLE on success, on error and on disposal.
   */
  override fun broadcast(userData: ByteArray): Completable {
    return Completable.defer {
      when {
        notInitialized() -> Completable.error(LinkException.getNotInitialized())
        !stateIs(LinkManager.LinkState.IDLE) -> Completable.error(LinkException.getBusy())
        else -> transmit(LCPacket(macAddress, LCPacket.BROADCAST, LCPacket.BROADCAST, userData))
                .doFinally { setState(LinkManager.LinkState.IDLE) }
      }
    }
  }

  /**
   * Has no initialization or busy check. It switches to the channel, sends, then returns to
   * control settings, which sets IDLE.
   */
  override fun broadcastOnChannel(channel: Int, userData: ByteArray, lowSpeed: Boolean): Completable {
    return Completable.defer {
      switchSequence(channel, lowSpeed)
              .andThen(transmit(LCPacket(macAddress, LCPacket.BROADCAST, LCPacket.BROADCAST, userData)))
              .andThen(setControlSettings())
              .doOnError { elog(TAG, "broadcast failed") }
    }
  }

  override fun broadcasts(): Observable<Broadcast> =
          packetStream()
                  .filter(LCPacket::isBroadcast)
                  .map(LCPacket::asBroadcast)

  /**
   * Cancels the device and connection subscriptions and drops the device and the sequence manager.
   * Later calls that reach either of them fail at subscription.
   */
  override fun dispose(): Unit {
    deviceSubs.clear()
    connectedDeviceSubs.clear()
    sequenceManager = null
    deviceInstance?.clear()
    deviceInstance = null
  }

  /**
   * The guards run at subscription, not when request is called. On failure the radio goes back to
   * control settings unless the state is already IDLE.
   */
  override fun request(destination: Int, lowSpeed: Boolean): Single<Link> {
    return Single.defer<Link> {
      when {
        notInitialized() -> Single.error<Link>(LinkException.getNotInitialized())
        !stateIs(LinkManager.LinkState.IDLE) -> Single.error<Link>(LinkException.getBusy())
        else -> initiate(destination, lowSpeed)
                .doOnError {
                  returnToControlIfNeeded()
                  elog(TAG, "failed to open link")
                }
      }
    }
  }

  /**
   * Same guards and failure cleanup as request.
   */
  override fun requestMulticast(multicast: Int, lowSpeed: Boolean): Single<Link> {
    return Single.defer<Link> {
      when {
        notInitialized() -> Single.error<Link>(LinkException.getNotInitialized())
        !stateIs(LinkManager.LinkState.IDLE) -> Single.error<Link>(LinkException.getBusy())
        else -> initiateMulticast(multicast, lowSpeed)
                .doOnError {
                  returnToControlIfNeeded()
                  elog(TAG, "failed to open link")
                }
      }
    }
  }

  /**
   * Each request packet is wrapped with acceptLinkRequest as its acceptor, so accepting it runs
   * the acceptor's checks and handshake on this manager.
   */
  override fun requests(): Observable<LinkRequest> =
          packetStream()
                  .filter(LCPacket::isLinkRequest)
                  .map { p -> p.asLinkRequest(this::acceptLinkRequest) }

  /**
   * Checks only initialization, not busy state. It holds the channel for time milliseconds on the
   * timer thread, then returns to control settings.
   */
  override fun scan(time: Long, channel: Int, lowSpeed: Boolean): Completable {
    return Completable.defer {
      if (notInitialized()) Completable.error(LinkException.getNotInitialized())
      else switchSequence(channel, lowSpeed)
              .andThen(Completable.timer(time, TimeUnit.MILLISECONDS, BTSchedulers.fromExecutor(timerExecutor)))
              .andThen(setControlSettings())
              .doOnError { elog(TAG, "error during scan") }
    }
  }

  /**
   * Returns the subject itself, so each subscriber first receives the current state.
   */
  override fun state(): Observable<LinkManager.LinkState> =
          Observable.defer(Callable { stateSubject })

}
