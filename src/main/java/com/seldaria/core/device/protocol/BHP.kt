/*
 * Defines a frame format with a three-byte header and the code that reads it. Packet holds one
 * frame as opcode, operand and length bytes followed by the payload. Packet.Builder fills those
 * fields from a Setting or Event plus typed data, and fromBuffer rebuilds a Packet from raw bytes.
 * Parser reads transport chunks byte by byte through a state machine whose fields persist between
 * parse calls, so a frame may be split across chunks. Each finished frame is rebuilt with Builder
 * and pushed to the request, response or event subject; invalidate completes those subjects, and
 * later parse calls only log an error.
 */
package com.seldaria.core.device.protocol

import com.seldaria.core.device.model.Event
import com.seldaria.core.device.model.OpCode
import com.seldaria.core.device.model.Setting
import com.seldaria.util.ByteUtils
import com.seldaria.util.StringUtils
import com.seldaria.util.hexString
import com.seldaria.util.log.Logger
import com.seldaria.util.toByteArray
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.nio.ByteOrder
import java.util.Arrays

/**
 * Holds no state of its own; it groups Packet, Parser and the describeValue helper.
 */
abstract class BHP {

    class Packet {

        class Builder {
            /**
             * Calling build with no setter gives a REQ frame with operand 0 and no payload.
             */
            private var opcode = OpCode.REQ
            private var operand: Byte = 0
            private var data: ByteArray = ByteArray(0)

            /**
             * request, response and event each overwrite both opcode and operand, so the last one
             * called before build wins.
             */
            fun request(setting: Setting): Builder {
                opcode = OpCode.REQ
                operand = setting.rawValue
                return this
            }

            fun response(setting: Setting): Builder {
                opcode = OpCode.RESP
                operand = setting.rawValue
                return this
            }

            fun event(event: Event): Builder {
                opcode = OpCode.EVT
                operand = event.rawValue
                return this
            }

            /**
             * Replaces any earlier data, writing the int in little-endian order, so the value 5
             * starts with byte 0x05.
             */
            infix fun withData(data: Int): Builder {
                this.data = data.toByteArray(ByteOrder.LITTLE_ENDIAN)
                return this
            }

            /**
             * Booleans are sent as four bytes, and only the last byte differs between true and
             * false.
             */
            infix fun withData(data: Boolean): Builder {
                this.data = if (data) BOOLEAN_TRUE else BOOLEAN_FALSE
                return this
            }

            infix fun withData(data: ByteArray): Builder {
                this.data = data
                return this
            }

            infix fun withData(data: IntArray): Builder {
                this.data = ByteUtils.intArrayToBytes(data, ByteOrder.LITTLE_ENDIAN)
                return this
            }

            fun build(): Packet = Packet(opcode, operand, data)

            companion object {
                internal val BOOLEAN_TRUE = byteArrayOf(0x00, 0x00, 0x00, 0x01)
                internal val BOOLEAN_FALSE = byteArrayOf(0x00, 0x00, 0x00, 0x00)
            }
        }

        /**
         * Byte 0 is the opcode, byte 1 the setting or event id, byte 2 the payload length, and the
         * payload follows.
         */
        private val buffer: ByteArray
        /**
         * Decoded on each access; null when byte 0 matches no OpCode.
         */
        val opcode: OpCode? get() = OpCode.forValue(buffer[0].toInt())

        /**
         * setting and event both decode byte 1; only the one that fits the opcode is meaningful.
         */
        val setting: Setting? get() = Setting.forValue(buffer[1].toInt())

        /**
         * Returns a fresh copy of everything after the header on every access.
         */
        val payload: ByteArray get() = Arrays.copyOfRange(buffer, 3, buffer.size)

        val event: Event? get() = Event.forValue(buffer[1].toInt())

        /**
         * Returns the backing array itself, so a caller writing to it changes this packet.
         */
        val bytes: ByteArray get() = buffer

        constructor(opc: OpCode, oper: Byte, data: ByteArray) {
            buffer = ByteArray(data.size + 3)
            buffer[0] = opc.rawValue
            buffer[1] = oper
            // The length is stored in one byte, and toByte keeps only the low 8 bits, so a
            // 300-byte payload records 44.
            buffer[2] = data.size.toByte()
            System.arraycopy(data, 0, buffer, 3, data.size)
        }

        /**
         * Events that carry data are described only by their size; the others ignore the payload.
         */
        private fun describeEvent(event: Event, data: ByteArray): String = when (event) {
            Event.RF_DATA, Event.FWDL_DATA, Event.BATTERY_STATUS -> "RAW[${data.size}]"
            Event.BATTERY_STATUS_REQUEST, Event.RF_DATA_SENT, Event.HEARTBEAT -> "N/A"
        }

        /**
         * Picks the rendering from the setting's declared dataType; any type outside these five
         * gives ???.
         */
        private fun describeData(setting: Setting): String {
            return when (setting.dataType) {
                ByteArray::class -> "RAW[${payload.size}]"
                IntArray::class -> "UINT32_ARRAY(${Arrays.toString(payloadToIntArray())})"
                Int::class -> "UINT32(${payloadToInt()?.hexString})"
                Boolean::class -> "BOOL(${payloadToBool()})"
                String::class -> "STRING('${payloadToString()}')"
                else -> "???"
            }
        }

        /**
         * Requests with a payload are shown as writes and empty ones as reads. Opcode, setting or
         * event must decode, or the !! throws.
         */
        override fun toString(): String = when (opcode!!) {
            OpCode.REQ -> {
                if (payload.isNotEmpty()) "[WRITE:$setting - ${describeData(setting!!)}]"
                else "[READ:$setting]"
            }

            OpCode.RESP -> "[RESP:$setting - ${describeData(setting!!)}]"

            OpCode.EVT -> "[EVENT:$event - ${describeEvent(event!!, payload)}]"
        }

        companion object {
            /**
             * Needs at least the three header bytes and returns null for an unknown opcode. The
             * operand is copied raw, and the length byte at index 2 is not read because the
             * constructor recomputes it from the remaining bytes.
             */
            fun fromBuffer(bytes: ByteArray): Packet? {
                if (bytes.size < 3) return null

                val opc = OpCode.forValue(bytes[0].toInt())
                return if (opc != null) {
                    val oper = bytes[1]
                    val data = bytes.copyOfRange(3, bytes.size)
                    Packet(opc, oper, data)
                } else null
            }
        }
    }

    /**
     * Class for parsing incoming data from the transport & emitting parsed [BHP] packets
     */
    class Parser {
        companion object {
            private const val TAG = "BHP.Parser"

            // IAP sync frame
            private val IAP2_SYNC_FRAME = byteArrayOf(0xFF.toByte(), 0x55, 0x02, 0x00, 0xEE.toByte(), 0x10)

            /**
             * Matches only when the whole chunk equals the frame exactly; the same bytes inside a
             * larger chunk go through the state machine.
             */
            private fun isIAP2SyncFrame(data: ByteArray): Boolean = Arrays.equals(IAP2_SYNC_FRAME, data)

            /**
             * Lives in the companion, so one flag is shared by every Parser instance.
             */
            var DBG = false
        }

        /**
         * SYNC waits for an opcode byte, SETTING or EVENT reads the id, DATA_LENGTH reads the
         * size, and DATA_BUFFER collects the payload.
         */
        private enum class ParseState { SYNC, SETTING, EVENT, DATA_LENGTH, DATA_BUFFER }

        /**
         * Set once by invalidate and never cleared.
         */
        private var invalidated = false

        private var parseState = ParseState.SYNC

        /**
         * State of the frame being read; it survives between parse calls and reset clears it after
         * each frame or error.
         */
        private var opcode: OpCode? = null
        private var setting: Setting? = null
        private var event: Event? = null
        private var dataLength: Int = 0
        private var dataBuffer: ByteArray? = null
        private var bufferCount: Int = 0

        /**
         * PublishSubjects do not replay, so subscribers get only the packets emitted after they
         * subscribe.
         */
        private val reqSubj  = PublishSubject.create<Packet>()
        private val respSubj = PublishSubject.create<Packet>()
        private val eventSubj = PublishSubject.create<Packet>()

        /**
         * After invalidate these return empty observables that complete at once.
         */
        @Synchronized fun events(): Observable<Packet> = if (!invalidated) eventSubj else Observable.empty()
        @Synchronized fun requests(): Observable<Packet> = if (!invalidated) reqSubj else Observable.empty()
        @Synchronized fun responses(): Observable<Packet> = if (!invalidated) respSubj else Observable.empty()

        @Synchronized fun allPackets(): Observable<Packet> {
            return if (invalidated) Observable.empty()
            else Observable.merge(reqSubj, respSubj, eventSubj)
        }

        /**
         * Call to free resources
         */
        @Synchronized
        fun invalidate() {
            // Set before the subjects complete so that later accessor calls return empty
            // observables instead of completed subjects.
            invalidated = true
            reqSubj.onComplete()
            respSubj.onComplete()
            eventSubj.onComplete()
        }

        /**
         * Processes data received from transport.  Parses any messages & emits [Packet].
         *
         * Subscribers can be notified with parsed packets by subscribing to any of:
         * [events], [requests], [responses], or [allPackets]
         * @param data Raw [ByteArray]
         */
        @Synchronized
        fun parse(data: ByteArray) {
            // Packets are emitted on the caller's thread while this instance's lock is held,
            // because emission happens inside this synchronized call.
            if (!invalidated) {
                if (DBG) Logger.v(TAG, "parse(): ${data.size} bytes")

                if (isIAP2SyncFrame(data)) {
                    Logger.w(TAG, "detected IAP sync frame, returning")
                    return
                }

                data.forEach { b ->
                    run {
                        when (parseState) {
                            ParseState.SYNC -> syncStateHandler(b)
                            ParseState.SETTING -> settingStateHandler(b)
                            ParseState.EVENT -> eventStateHandler(b)
                            ParseState.DATA_LENGTH -> dataLengthStateHandler(b)
                            ParseState.DATA_BUFFER -> dataBufferStateHandler(b)
                        }
                    }
                }
            } else Logger.e(TAG, "parse(): this instance has been invalidated")
        }

        /**
         * Bytes that match no OpCode are dropped silently, so the parser skips stray bytes until
         * an opcode appears.
         */
        private fun syncStateHandler(byte: Byte) {
            val opc = OpCode.forValue(byte.toInt())
            if (opc != null) {
                opcode = opc

                if (DBG) Logger.v(TAG, "syncStateHandler: $opc")

                when (opcode) {
                    OpCode.EVT -> setParseState(ParseState.EVENT)
                    else -> setParseState(ParseState.SETTING)
                }
            }
        }

        private fun settingStateHandler(byte: Byte) {
            val settingFlag = Setting.forValue(byte.toInt())
            if (settingFlag != null) {
                setting = settingFlag

                if (DBG) Logger.v(TAG, "settingStateHandler: $settingFlag")
                setParseState(ParseState.DATA_LENGTH)
            } else {
                Logger.w(TAG, "invalid setting id: ${StringUtils.hexString(byte.toInt() and 0xFF)}")
                reset()
            }
        }

        private fun eventStateHandler(byte: Byte) {
            val evt = Event.forValue(byte.toInt())
            if (evt != null) {
                event = evt
                evt.let {
                    if (DBG) Logger.v(TAG, "eventStateHandler: $it")
                }

                setParseState(ParseState.DATA_LENGTH)
            } else {
                Logger.w(TAG, "invalid event id: ${StringUtils.hexString(byte.toInt() and 0xFF)}")
                reset()
            }
        }

        /**
         * Only events limit the length, through payloadSizeValid, so requests and responses accept
         * any length from 0 to 255. For non-event frames, event is null here because reset cleared
         * it.
         */
        private fun isValidDataLength(byte: Byte): Boolean {
            var isValid = true
            event?.let {
                isValid = it.payloadSizeValid(byte.toInt() and 0xFF)
            }

            return isValid
        }

        private fun dataLengthStateHandler(byte: Byte) {
            if (isValidDataLength(byte)) {
                dataLength = byte.toInt() and 0xFF

                if (DBG) Logger.v(TAG, "dataLengthStateHandler: $dataLength")
                // A zero length finishes the frame at once without entering DATA_BUFFER; for
                // example, REQ, a setting id and 0 give a read request with an empty payload.
                when (dataLength) {
                    0 -> parseCompleted()
                    else -> {
                        dataBuffer = ByteArray(dataLength)
                        setParseState(ParseState.DATA_BUFFER)
                    }
                }
            } else {
                Logger.w(TAG, "invalid data length detected: %d", byte)
                reset()
            }


        }

        /**
         * bufferCount counts the bytes filled so far. The frame completes when it reaches
         * dataLength, so a length of 4 completes on the fourth byte, which may arrive in a later
         * parse call.
         */
        private fun dataBufferStateHandler(byte: Byte) {
            dataBuffer!![bufferCount++] = byte
            if (bufferCount == dataLength) parseCompleted()
        }

        private fun parseCompleted() {
            val builder = Packet.Builder()

            // apply returns the subject and configures the builder as a side effect, so choosing
            // the target and setting the operand happen in one step.
            val emitter = when (opcode) {
                OpCode.EVT -> eventSubj.apply { builder.event(event!!) }
                OpCode.RESP -> respSubj.apply { builder.response(setting!!) }
                OpCode.REQ -> reqSubj.apply { builder.request(setting!!) }
                null -> reqSubj
            }

            // dataBuffer is null only for zero-length frames.
            val data = dataBuffer ?: ByteArray(0)

            // The frame is rebuilt through Builder, so its length byte comes from the data
            // actually collected.
            val packet = builder.withData(data).build().also {
                if (DBG) Logger.v(TAG, "parseCompleted: $it")
            }

            emitter.onNext(packet)

            // Returns to SYNC so the next byte is read as the opcode of a new frame.
            reset()
        }

        private fun reset() {
            if (DBG) Logger.v(TAG, "reset()")
            setParseState(ParseState.SYNC)
            opcode = null
            setting = null
            event = null
            dataLength = 0
            dataBuffer = null
            bufferCount = 0
        }

        private fun setParseState(next: ParseState) {
            parseState = next
        }
    }

    companion object {
        /**
         * Formats a value the caller supplies, using the setting's dataType. For the five listed
         * types, a value of another type or null makes the cast throw.
         */
        fun describeValue(setting: Setting, value: Any?): String = when (setting.dataType) {
            ByteArray::class -> "RAW[${(value as ByteArray).hexString}]"
            IntArray::class -> "UINT32_ARRAY(${Arrays.toString(value as IntArray)})"
            Int::class -> "UINT32(${(value as Int).hexString})"
            Boolean::class -> "BOOL(${value as Boolean})"
            String::class -> "STRING('${value as String}')"
            else -> "UNKNOWN($value)"
        }
    }
}
