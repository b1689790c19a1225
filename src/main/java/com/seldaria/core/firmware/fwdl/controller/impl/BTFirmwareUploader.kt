/*
 * Runs a firmware upload to a Device as a state machine over a sequenced request/reply packet
 * protocol. startUpdate routes the device's fwdl bytes through a StreamParser into handlePacket,
 * and each reply that fits the current State triggers the next command: a version check, an
 * optional reset, then start, repeated writes, verify and finish. Each outgoing packet carries
 * localPsn, which is bumped modulo 255 and kept as the last sent packet, so the reply timer
 * started after each command can resend it on timeout. Protocol errors send an ABORT, report the
 * error and return to NONE. Top-level helpers below test bootloader versions for reset support and
 * classify reply packets.
 */
package com.seldaria.core.firmware.fwdl.controller.impl

import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.firmware.fwdl.controller.FirmwareUpdateSource
import com.seldaria.core.firmware.fwdl.controller.FirmwareUploader
import com.seldaria.core.firmware.fwdl.controller.FirmwareUploader.Listener
import com.seldaria.core.firmware.fwdl.controller.FirmwareUploader.State
import com.seldaria.core.firmware.fwdl.protocol.Command
import com.seldaria.core.firmware.fwdl.protocol.CommandPayloadFactory
import com.seldaria.core.firmware.fwdl.protocol.ECC
import com.seldaria.core.firmware.fwdl.protocol.FwdlPacket
import com.seldaria.core.firmware.fwdl.protocol.Reply
import com.seldaria.core.firmware.fwdl.protocol.Status
import com.seldaria.core.firmware.fwdl.protocol.StreamParser
import com.seldaria.util.ByteUtils
import com.seldaria.util.StringUtils
import com.seldaria.util.hexString
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.ilog
import com.seldaria.util.log.kt.vlog
import com.seldaria.util.log.kt.wlog
import com.seldaria.util.rx.BTSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.nio.ByteOrder
import java.security.SecureRandom
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * The source may be passed here or through setUpdateSource; it must be set before the version
 * reply arrives, because the start, write and verify steps dereference it with !!.
 */
class BTFirmwareUploader @JvmOverloads constructor(private val device: Device, private var source: FirmwareUpdateSource? = null) : FirmwareUploader {
    private var listener: Listener? = null
    private val deviceSubs = CompositeDisposable()
    private val timers = CompositeDisposable()
    /**
     * PSN to stamp on the next outgoing packet, kept in 0..254; sendPacket bumps it only after the
     * packet is built, so it is one past the PSN last sent.
     */
    private var localPsn = 0
    /**
     * Largest chunk per WRITE, taken from the start reply.
     */
    private var maxWriteSize = 0
    /**
     * Running 16-bit checksum over every byte written so far, chained chunk by chunk and sent with
     * VERIFY.
     */
    private var programChecksum = 0
    /**
     * Stops a second reconnect attempt while one is pending.
     */
    private var reconnectionInProgress = false
    /**
     * PSN of the last accepted device packet, echoed back as ackPsn.
     */
    private var remotePsn = 0
    private var shouldReset = false
    private var state = State.NONE
    /**
     * Bytes uploaded so far; it is also the offset of the next WRITE and the numerator of the
     * progress figure.
     */
    private var totalDataSent = 0
    private var totalWritePackets = 0

    /**
     * Unlike a disconnect, this path still sends ABORT to the device. No reply timer is started
     * for it, so nothing waits for or resends the ABORT.
     */
    private fun abortAndNotifyError(message: String) {
        elog(TAG, "aborting!")
        val packet = FwdlPacket.Builder().type(Command.ABORT.id).psn(localPsn).ackPsn(remotePsn).build()
        sendPacket(packet)
        notifyError(message)
        setState(State.NONE)
    }

    // The device acks the PSN of our last packet; PSNs wrap from 254 back to 0.
    private fun ackInvalid(packet: FwdlPacket): Boolean {
        // The expected ack is localPsn - 1, because sendPacket bumps localPsn after stamping:
        // localPsn 17 expects ack 16, and localPsn 0 expects 254.
        return if (localPsn == 0) (packet.ackPsn() != 254) else (packet.ackPsn() != localPsn - 1)
    }

    private fun completed() {
        ilog(TAG, "complete!")
        setState(State.NONE)
        notifyComplete()
    }

    private fun configureDataStreams() {
        // The handler is attached to the parser before device bytes are routed into it, so packets
        // parsed from the first bytes already have a subscriber.
        parser.observable.subscribe(::handlePacket).addTo(deviceSubs)
        device.fwdlData().subscribe(parser::parse).addTo(deviceSubs)
        device.connectionState().filter { it == HardwareConnection.State.DISCONNECTED }
                .subscribeBy(onNext = { deviceDisconnected() }).addTo(deviceSubs)
    }

    private fun decrementLocalPsn() {
        // Adding 254 modulo 255 steps back by one without going negative: 0 becomes 254 and 5
        // becomes 4.
        localPsn = (localPsn + 254) % 255
    }

    /**
     * Reply timers are stopped first so nothing is resent to a lost link. A drop during the
     * version check starts a reconnect and keeps the state. In every other active state it ends
     * the run with an error.
     */
    private fun deviceDisconnected() {
        stopReplyTimers()
        if (inState(State.CHECKING_VERSION)) {
            reconnectDeviceAndCheckVersion()
            return
        }
        when (state) {
            State.NONE -> {
            }
            State.CHECKING_VERSION -> {
            }
            State.RESETTING -> {
            }
            State.STARTING -> notifyError("Device connection lost during start")
            State.UPLOADING -> notifyError("Device connection lost during upload")
            State.VERIFYING -> notifyError("Device connection lost during verify")
            State.FINISHING -> notifyError("Device connection lost during finish")
        }
        // No ABORT packet is sent on this path; the state just returns to NONE.
        setState(State.NONE)
    }

    private fun finish() {
        ilog(TAG, "finishing...")
        setState(State.FINISHING)
        sendFinishCommand()
    }

    private fun generatePsn() {
        // Each run starts from a random PSN in 0..254.
        localPsn = SecureRandom().nextInt(255)
    }

    private fun getUploadProgress(): Int {
        // Whole percent of programSize sent so far, e.g. 512 of 2048 bytes gives 25.
        return Math.round((totalDataSent.toDouble() / source!!.programSize.toDouble()) * 100).toInt()
    }

    /**
     * Every incoming packet cancels the pending reply timer, whether or not it turns out valid.
     * The packet is then either rejected for a bad ack or dispatched by the current state.
     */
    private fun handlePacket(packet: FwdlPacket) {
        stopReplyTimers()
        trace("<--RX--: $packet")
        // The ack check is skipped during the version check and the reset; in those states a
        // mismatched ack resyncs localPsn instead of aborting.
        if (!inState(State.CHECKING_VERSION) && !inState(State.RESETTING) && ackInvalid(packet)) {
            invalidAckReceived(if (localPsn == 0) 254 else localPsn - 1, packet.ackPsn())
        } else {
            // Recorded only after the ack passes, so the next outgoing packet acknowledges this
            // one.
            remotePsn = packet.psn()
            when (state) {
                State.NONE -> {
                    wlog(TAG, "handlePacket(): received packet in NONE state?")
                }
                State.CHECKING_VERSION -> {
                    if (!packet.isVersionReply()) {
                        abortAndNotifyError("Received unexpected reply during version check")
                    } else {
                        if (ackInvalid(packet)) {
                            // Adopt the device's view of the sequence: an ackPsn of 99 makes the
                            // next PSN 100, and an ackPsn of 254 wraps it to 0.
                            localPsn = (packet.ackPsn() + 1) % 255
                            wlog(TAG, "version reply has invalid ack (BSOM?), our adjusted PSN is now $localPsn")
                        }
                        processVersionReply(packet.payload())
                    }
                }
                State.RESETTING -> {
                    if (!packet.isResetReply()) {
                        abortAndNotifyError("Received unexpected reply while resetting device")
                        return
                    } else {
                        if (ackInvalid(packet)) {
                            // Same resync as in the version check, so the STARTING exchange that
                            // follows passes the strict ack test.
                            localPsn = (packet.ackPsn() + 1) % 255
                            wlog(TAG, "resetUploadParams reply has invalid ack (BSOM?), our adjusted PSN is now $localPsn")
                        }
                        processResetReply(packet)
                        return
                    }
                }
                State.STARTING -> {
                    if (!packet.isStartReply()) {
                        abortAndNotifyError("Received unexpected reply during start")
                        return
                    }
                    processStartReply(packet.payload())
                }
                State.UPLOADING -> {
                    if (!packet.isWriteReply()) {
                        abortAndNotifyError("Received unexpected reply during upload")
                        return
                    }
                    processWriteReply(packet.payload())
                }
                State.VERIFYING -> {
                    if (!packet.isVerifyReply()) {
                        abortAndNotifyError("Received unexpected reply during verify")
                        return
                    }
                    processVerifyReply(packet.payload())
                }
                State.FINISHING -> {
                    if (!packet.isFinishReply()) {
                        abortAndNotifyError("Received unexpected reply during finish")
                        return
                    }
                    processFinishReply(packet.payload())
                }
            }
        }
    }

    private fun inState(state: State): Boolean {
        return this.state == state
    }

    private fun incrementLocalPsn() {
        localPsn = (localPsn + 1) % 255
    }

    /**
     * Reached only from states where acks are checked. In NONE the mismatch is dropped silently;
     * the expected and actual values appear only in the message.
     */
    private fun invalidAckReceived(expected: Int, actual: Int) {
        when (state) {
            State.STARTING -> abortAndNotifyError("Sequencing error during start: expected $expected, received $actual")
            State.UPLOADING -> abortAndNotifyError("Sequencing error during upload: expected $expected, received $actual")
            State.VERIFYING -> abortAndNotifyError("Sequencing error during verify: expected $expected, received $actual")
            State.FINISHING -> abortAndNotifyError("Sequencing error during finish: expected $expected, received $actual")
            else -> {
            }
        }
    }

    private fun notifyComplete() {
        // The device lock set in startUpdate is released before the listener is told, just as
        // notifyError does.
        device.lockedForFwdl = false
        listener?.onComplete()
    }

    private fun notifyError(message: String) {
        elog(TAG, "ERROR: $message")
        device.lockedForFwdl = false
        listener?.onError(message)
    }

    private fun notifyProgressUpdate(progress: Int) {
        listener?.onProgressUpdate(progress)
    }

    private fun notifyStateChanged() {
        listener?.onStateChanged(state)
    }

    private fun processFinishReply(payload: ByteArray) {
        if (payload.size != 1) {
            abortAndNotifyError("Received malformed finish reply")
            return
        }
        // The status byte is masked to 0..255 before lookup, and a null from Status.forValue
        // counts as an invalid code rather than a failure status.
        val status = Status.forValue(payload[0].toInt() and 0xFF)
        when (status) {
            null -> abortAndNotifyError("Received invalid status code in finish reply")
            Status.SUCCESS -> completed()
            else -> abortAndNotifyError("Finish failed with status $status")
        }
    }

    /**
     * A reset reply is a single status byte; on success the flow continues exactly as it does when
     * no reset was asked for.
     */
    private fun processResetReply(packet: FwdlPacket) {
        val payload = packet.payload()
        if (payload.size != 1) {
            abortAndNotifyError("Received malformed reset reply")
            return
        }
        val status = Status.forValue(payload[0].toInt() and 0xFF)
        when {
            status == null -> {
                abortAndNotifyError("Received invalid status code in reset reply")
            }
            status == Status.SUCCESS -> {
                ilog(TAG, "device reset")
                setState(State.STARTING)
                sendStartCommand()
            }
            else -> {
                elog(TAG, "processResetReply: reset failed with status $status")
                abortAndNotifyError("Device reset failed")
            }
        }
    }

    /**
     * The start reply is three bytes: a status, then the maximum write size as a little-endian
     * 16-bit value. For example, trailing bytes 0x00 0x02 give 512.
     */
    private fun processStartReply(payload: ByteArray) {
        if (payload.size != 3) {
            abortAndNotifyError("Received malformed start reply")
            return
        }
        val status = Status.forValue(payload[0].toInt() and 0xFF)
        when (status) {
            null -> abortAndNotifyError("Received invalid status code during start")
            Status.SUCCESS -> {
                maxWriteSize = ByteUtils.asShort(payload.copyOfRange(1, 3), ByteOrder.LITTLE_ENDIAN).toInt()
                ilog(TAG, "upload started, maximum write size is $maxWriteSize")
                startWriting()
            }
            else -> abortAndNotifyError("Start failed with status $status")
        }
    }

    private fun processVerifyReply(payload: ByteArray) {
        if (payload.size != 1) {
            abortAndNotifyError("Received malformed verify reply")
            return
        }
        val status = Status.forValue(payload[0].toInt() and 0xFF)
        when (status) {
            null -> abortAndNotifyError("Received invalid status code in verify reply")
            Status.SUCCESS -> {
                ilog(TAG, "verification complete")
                finish()
            }
            else -> {
                abortAndNotifyError("Verify failed with status $status")
            }
        }
    }

    /**
     * The version reply is three bytes: major, minor and service. The version only matters when a
     * reset was asked for. Otherwise the upload goes straight to STARTING; with a reset the
     * bootloader must pass versionSupportsReset, or the run aborts.
     */
    private fun processVersionReply(payload: ByteArray) {
        if (payload.size != 3) {
            wlog(TAG, "version reply payload is invalid - ${StringUtils.bytesToHexString(payload)}")
            abortAndNotifyError("Received malformed version reply")
            return
        }
        val major = (payload[0].toInt() and 0xff)
        val minor = (payload[1].toInt() and 0xff)
        val service = (payload[2].toInt() and 0xff)
        ilog(TAG, "device bootloader version = $major.$minor.$service")
        if (!shouldReset) {
            setState(State.STARTING)
            sendStartCommand()
            return
        }
        if (versionSupportsReset(major, minor, service)) {
            setState(State.RESETTING)
            sendResetCommand()
            return
        }
        abortAndNotifyError("Device bootloader version does not support the reset command")
    }

    /**
     * Each successful write reports progress and then sends the next chunk until programSize bytes
     * are out. For example, with 1000 bytes, a 256-byte limit and full reads, the fourth write
     * brings the total to 1000 and starts VERIFYING.
     */
    private fun processWriteReply(payload: ByteArray) {
        if (payload.size != 1) {
            abortAndNotifyError("Received malformed write reply")
            return
        }
        val status = Status.forValue(payload[0].toInt() and 0xFF)
        when (status) {
            null -> abortAndNotifyError("Received invalid status code in write reply")
            Status.SUCCESS -> {
                if (TRACE) vlog(TAG, "write successful")
                notifyProgressUpdate(getUploadProgress())
                if (totalDataSent < source!!.programSize) {
                    readAndSendWrite()
                } else {
                    verify()
                }
            }
            else -> {
                elog(TAG, "processWriteReply: write failed with status $status")
                abortAndNotifyError("Write error occurred during upload")
            }
        }
    }

    /**
     * Reads up to maxWriteSize bytes from the source and sends only the dataSize bytes actually
     * read. The builder is stamped with localPsn before sendPacket bumps it.
     */
    private fun readAndSendWrite() {
        val builder = FwdlPacket.Builder().type(Command.WRITE.id).psn(localPsn).ackPsn(remotePsn)
        val sourceData = ByteArray(maxWriteSize)
        val dataSize = source!!.readData(sourceData)
        val uploadData = sourceData.copyOfRange(0, dataSize)
        // Chaining the previous checksum makes the value sent with VERIFY cover the whole image in
        // upload order.
        programChecksum = ECC.checksum16(uploadData, programChecksum)
        // The offset is totalDataSent before this chunk, so it must be taken before the total is
        // increased below.
        val payload = CommandPayloadFactory.write(totalDataSent, uploadData)
        builder.payload(payload)
        trace("writing %" + uploadData.size + " bytes...")
        totalDataSent += dataSize
        totalWritePackets++
        val packet = builder.build()
        sendPacket(packet)
        startReplyTimer(Command.WRITE)
        trace("readAndSendWrite: total data sent = $totalDataSent, packets sent = $totalWritePackets")
    }

    /**
     * Tries connect(true) first and falls back to connect(false) on error. Success resends the
     * version command while the state is still CHECKING_VERSION; failure ends the run with an
     * error.
     */
    private fun reconnectDeviceAndCheckVersion() {
        if (reconnectionInProgress) {
            return
        }
        wlog(TAG, "device connection lost while checking version, waiting for reconnect...")
        reconnectionInProgress = true
        device.connect(true).onErrorResumeNext {
            wlog(TAG, "passive connection failed, trying active...")
            device.connect(false)
        }.subscribeBy(
                onComplete = {
                    if (TRACE) (vlog(TAG, "device reconnected"))
                    reconnectionInProgress = false
                    sendVersionCommand()
                }, onError = {
            elog(TAG, "reconnection failed")
            reconnectionInProgress = false
            notifyError("Device connection lost during version check")
            setState(State.NONE)
        }).addTo(deviceSubs)
    }

    /**
     * Resends the same packet object, which keeps its original PSN. Stepping back first cancels
     * the bump in sendPacket: localPsn 42 goes to 41, then back to 42. No new reply timer is
     * started here.
     */
    private fun resendLastPacket() {
        val packet = lastSentPacket.get() ?: run {
            elog(TAG, "resendLastPacket: null reference")
            return
        }
        decrementLocalPsn()
        sendPacket(packet)
    }

    /**
     * Clears per-run counters and picks a fresh random starting PSN, so each update is independent
     * of the last.
     */
    private fun resetUploadParams() {
        maxWriteSize = 0
        programChecksum = 0
        totalDataSent = 0
        totalWritePackets = 0
        generatePsn()
        remotePsn = 0
    }

    private fun sendFinishCommand() {
        val packet = FwdlPacket.Builder().type(Command.FINISH.id).psn(localPsn).ackPsn(remotePsn).build()
        this.sendPacket(packet)
        startReplyTimer(Command.FINISH)
    }

    /**
     * lastSentPacket is what resendLastPacket replays on a timeout; the old value returned by
     * getAndSet is not used.
     */
    private fun sendPacket(packet: FwdlPacket) {
        incrementLocalPsn()
        trace("--TX-->: $packet")
        lastSentPacket.getAndSet(packet)
        device.fwdlSend(packet.array())
    }

    private fun sendResetCommand() {
        ilog(TAG, "resetting device...")
        val packet = FwdlPacket.command(Command.RESET).psn(localPsn).ackPsn(remotePsn).build()
        sendPacket(packet)
        startReplyTimer(Command.RESET)
    }

    private fun sendStartCommand() {
        ilog(TAG, "starting upload (program size = ${source!!.programSize})...")
        // The START payload carries the new image's major, minor, revision and total size.
        val packet = FwdlPacket.Builder().type(Command.START.id).psn(localPsn).ackPsn(remotePsn)
                .payload(CommandPayloadFactory.start(source!!.majorVersion, source!!.minorVersion, source!!.revision, source!!.programSize))
                .build()
        sendPacket(packet)
        startReplyTimer(Command.START)
    }

    private fun sendVerifyCommand() {
        trace("sendVerifyCommand: checksum = ${programChecksum.hexString}")
        // VERIFY carries the total size and the checksum accumulated over every write.
        val packet = FwdlPacket.Builder().type(Command.VERIFY.id).psn(localPsn).ackPsn(remotePsn)
                .payload(CommandPayloadFactory.verify(source!!.programSize, programChecksum))
                .build()
        sendPacket(packet)
        startReplyTimer(Command.VERIFY)
    }

    private fun sendVersionCommand() {
        ilog(TAG, "checking version...")
        // The version command acks 0 whatever remotePsn holds.
        val packet = FwdlPacket.Builder().type(Command.VERSION.id).psn(localPsn).ackPsn(0).build()
        sendPacket(packet)
        startReplyTimer(Command.VERSION)
    }

    /**
     * The listener is told on every call, even if the state does not change.
     */
    private fun setState(newState: State) {
        trace("STATE: " + state + " -> " + newState)
        state = newState
        notifyStateChanged()
    }

    /**
     * Clearing first keeps at most one reply timer alive. The timer waits for the reply matching
     * this command, and on timeout it resends the last packet from the fwdl-timers thread.
     */
    private fun startReplyTimer(command: Command) {
        stopReplyTimers()
        trace("starting reply timer for $command")
        parser.observable.makeReplyTimer(command, BTSchedulers.fromExecutor(timerExecutor)).subscribeBy(onError = {
            wlog(TAG, "timed out waiting for ${Reply.forCommand(command)}, resending command")
            resendLastPacket()
        }).addTo(timers)
    }

    /**
     * Progress is reported once before the first write, normally as 0.
     */
    private fun startWriting() {
        setState(State.UPLOADING)
        notifyProgressUpdate(getUploadProgress())
        readAndSendWrite()
    }

    private fun stopReplyTimers() {
        timers.clear()
    }

    private fun verify() {
        ilog(TAG, "verifying...")
        setState(State.VERIFYING)
        sendVerifyCommand()
    }

    /**
     * After shutdownNow the timer executor takes no more work, so this instance is not meant for
     * another update. An active run is reported as an error before the listener and source are
     * dropped.
     */
    override fun dispose() {
        stopReplyTimers()
        deviceSubs.clear()
        timerExecutor.shutdownNow()
        if (state != State.NONE) {
            val message = "instance disposed while in state $state"
            elog(TAG, message)
            notifyError(message)
            setState(State.NONE)
        }
        listener = null
        source = null
    }

    override fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun setUpdateSource(source: FirmwareUpdateSource) {
        this.source = source
    }

    /**
     * Starting is accepted only from NONE; every other state just reports an error. The device's
     * signal and battery stats periods are set to -1 and the device is locked for the update.
     */
    override fun startUpdate(resetDevice: Boolean) {
        when (state) {
            State.NONE -> {
                shouldReset = resetDevice
                device.setSignalStatsUpdatePeriod(-1)
                device.setBatteryStatsUpdatePeriod(-1)
                device.lockedForFwdl = true
                resetUploadParams()
                // Subscriptions from any earlier run are cleared before the streams are added again.
                deviceSubs.clear()
                configureDataStreams()
                sendVersionCommand()
                setState(State.CHECKING_VERSION)
            }
            State.CHECKING_VERSION -> notifyError("Update is already starting...")
            State.RESETTING -> notifyError("Update is already starting...")
            State.STARTING -> notifyError("Update is already starting...")
            State.UPLOADING -> notifyError("Update is already starting...")
            State.VERIFYING -> notifyError("Update is already starting...")
            State.FINISHING -> notifyError("Update is already starting...")
        }
    }

    /**
     * Turns the raw bytes from device.fwdlData() into FwdlPacket objects for handlePacket and the
     * reply timers.
     */
    private val parser = StreamParser()
    /**
     * Written by sendPacket and read by resendLastPacket, which runs on the timer thread.
     */
    private val lastSentPacket = AtomicReference<FwdlPacket>()
    /**
     * A single named thread on which reply timeouts fire.
     */
    private val timerExecutor = Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "fwdl-timers") }

    companion object {
        /**
         * Enables verbose vlog tracing for all instances.
         */
        var TRACE: Boolean = false
        @JvmField
        val TAG: String = BTFirmwareUploader::class.java.simpleName
        fun trace(msg: String) {
            if (TRACE) vlog(TAG, msg)
        }
    }
}

/**
 * Returns 'true' if the version specified meets the minimum version
 * necessary to support device reset during the firmware update process.
 */
fun versionSupportsReset(maj: Int, min: Int, rev: Int): Boolean {
	// For example, 1.0.1 and 1.1.0 pass, while 1.0.0 and 0.9.9 fail.
	return (maj > 1) || ((maj == 1) && ((min > 0) || (rev >= 1)))
}

/**
 * Returns 'true' if the packet is a reply for the command specified.
 */
fun FwdlPacket.isReplyType(reply: Reply): Boolean {
	// Compares the reply decoded from the packet's type field with the one asked for.
	return Reply.forValue(type()) == reply
}

/**
 * Packet predicate to determine if this is a firmware version reply.
 */
fun FwdlPacket.isVersionReply(): Boolean = isReplyType(Reply.VERSION)

/**
 * Packet predicate to determine if this is a device reset reply.
 */
fun FwdlPacket.isResetReply(): Boolean = isReplyType(Reply.RESET)

/**
 * Packet predicate to determine if this is an update start reply
 */
fun FwdlPacket.isStartReply(): Boolean = isReplyType(Reply.START)

/**
 * Packet predicate to determine if this is a firmware image write reply.
 */
fun FwdlPacket.isWriteReply(): Boolean = isReplyType(Reply.WRITE)

/**
 * Packet predicate to determine if this is an update verification reply.
 */
fun FwdlPacket.isVerifyReply(): Boolean = isReplyType(Reply.VERIFY)

/**
 * Packet predicate to determine if this is an update finish reply
 */
fun FwdlPacket.isFinishReply(): Boolean = isReplyType(Reply.FINISH)

/**
 * Extension function that creates a packet Observable with a
 * timeout that filters on a specific command reply.
 */
fun Observable<FwdlPacket>.makeReplyTimer(command: Command,
		timerScheduler: Scheduler) : Observable<FwdlPacket> {
	// take(1) ends the stream at the first matching reply. If none arrives within
	// command.timeoutSecs on the given scheduler, the stream fails with a timeout error.
	return this
			.filter ( FwdlPredicates.byReplyType(Reply.forCommand(command)) )
			.take(1)
			.timeout(command.timeoutSecs, TimeUnit.SECONDS, timerScheduler)
}
