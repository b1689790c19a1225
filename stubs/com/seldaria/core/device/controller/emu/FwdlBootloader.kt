package com.seldaria.core.device.controller.emu

import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.model.Event
import com.seldaria.core.device.model.OpCode
import com.seldaria.core.device.protocol.BHP
import com.seldaria.core.firmware.fwdl.protocol.Command
import com.seldaria.core.firmware.fwdl.protocol.ECC
import com.seldaria.core.firmware.fwdl.protocol.FwdlPacket
import com.seldaria.core.firmware.fwdl.protocol.Reply
import com.seldaria.core.firmware.fwdl.protocol.ReplyPayloadFactory
import com.seldaria.core.firmware.fwdl.protocol.Status
import com.seldaria.core.firmware.fwdl.protocol.StreamParser
import com.seldaria.util.ByteUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder

/**
 * Stand-in for the radio's bootloader (firmware that runs on the radio itself): sits in front of a
 * [HardwareConnection] (e.g. [SeldariaEmulator], which ignores FWDL) and answers the FWDL frames
 * carried in BHP FWDL_DATA events; everything else goes on to [radio]. It takes an image through
 * START, WRITE (address, checksum8, data), VERIFY (size, checksum16) and FINISH, and keeps the
 * flashed bytes in [image]. A command resent with the same PSN gets the last reply again.
 */
class FwdlBootloader(
    private val radio: HardwareConnection,
    private val version: Triple<Int, Int, Int> = Triple(1, 0, 1),
    private val maxWriteSize: Int = 128
) : HardwareConnection by radio {

    private val parser = StreamParser()
    private val replies = PublishSubject.create<ByteArray>().toSerialized()
    private val received = ByteArrayOutputStream()
    private var programSize = -1
    private var verified = false
    private var psn = 0
    private var lastCommand: FwdlPacket? = null
    private var lastReply: FwdlPacket? = null

    /** The image flashed by the last finished update (empty until then). */
    @Volatile var image = ByteArray(0)
        private set

    override val observable: Observable<ByteArray> =
        Observable.merge(radio.observable, replies.observeOn(Schedulers.single()))

    init {
        parser.observable.subscribe { handle(it) }
    }

    @Synchronized
    override fun write(data: ByteArray) {
        val packet = BHP.Packet.fromBuffer(data)
        if (packet?.opcode == OpCode.EVT && packet.event == Event.FWDL_DATA) parser.parse(packet.payload)
        else radio.write(data)
    }

    private fun handle(cmd: FwdlPacket) {
        val last = lastCommand
        if (last != null && last.psn() == cmd.psn() && last.type() == cmd.type()) {
            lastReply?.let { send(it) }
            return
        }
        lastCommand = cmd
        val payload = cmd.payload()
        val command = Command.forValue(cmd.type())
        val body = when (command) {
            Command.VERSION -> ReplyPayloadFactory.version(version.first, version.second, version.third)
            Command.RESET, Command.ABORT -> {
                programSize = -1
                ReplyPayloadFactory.reset(Status.SUCCESS)
            }
            Command.START -> {
                programSize = ByteUtils.bytesToInt(payload.copyOfRange(3, 7), ByteOrder.LITTLE_ENDIAN)
                received.reset()
                verified = false
                ReplyPayloadFactory.start(Status.SUCCESS, maxWriteSize)
            }
            Command.WRITE -> ReplyPayloadFactory.write(take(payload))
            Command.VERIFY -> ReplyPayloadFactory.verify(verify(payload))
            Command.FINISH -> ReplyPayloadFactory.finish(if (verified) Status.SUCCESS else Status.STATE_ERROR)
                .also { if (verified) image = received.toByteArray() }
            null -> return
        }
        val reply = FwdlPacket.reply(Reply.forCommand(command)).psn(psn).ackPsn(cmd.psn()).payload(body).build()
        psn = (psn + 1) % 255
        lastReply = reply
        send(reply)
    }

    private fun take(payload: ByteArray): Status {
        val data = payload.copyOfRange(5, payload.size)
        return when {
            programSize < 0 -> Status.STATE_ERROR
            data.size > maxWriteSize || received.size() + data.size > programSize -> Status.SIZE_ERROR
            ByteUtils.bytesToInt(payload.copyOfRange(0, 4), ByteOrder.LITTLE_ENDIAN) != received.size() -> Status.ADDRESS_ERROR
            (payload[4].toInt() and 0xFF) != ECC.checksum8(data) -> Status.CHECKSUM_ERROR
            else -> Status.SUCCESS.also { received.write(data) }
        }
    }

    private fun verify(payload: ByteArray): Status {
        val size = ByteUtils.bytesToInt(payload.copyOfRange(0, 4), ByteOrder.LITTLE_ENDIAN)
        val checksum = ByteUtils.asShort(payload.copyOfRange(4, 6), ByteOrder.LITTLE_ENDIAN).toInt() and 0xFFFF
        val image = received.toByteArray()
        return when {
            size != programSize || image.size != programSize -> Status.SIZE_ERROR
            checksum != ECC.checksum16(image) -> Status.CHECKSUM_ERROR
            else -> Status.SUCCESS.also { verified = true }
        }
    }

    private fun send(reply: FwdlPacket) =
        replies.onNext(BHP.Packet.Builder().event(Event.FWDL_DATA).withData(reply.array()).build().bytes)
}
