/*
 * Models one protocol packet as a byte array: a two-byte header, made of a flags byte and a format
 * byte, followed by up to 234 payload bytes. Packets come either from received bytes through
 * fromBytes, which returns null when the size or header checks fail, or from the companion
 * builders. The builders encode text, voice, coordinates, identity or group invites into the
 * payload and pass it to the checking constructor. Whether a header is valid is decided by the
 * extension functions in MDPacketKt.
 */
package com.seldaria.core.application.messaging.protocol

import com.seldaria.core.application.messaging.model.Coordinates
import com.seldaria.core.application.messaging.model.GroupInvite
import com.seldaria.util.ByteUtils
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder
import kotlin.math.min

class MDPacket {

    // public properties
    val bytes get() = buffer
    /**
     * Returns a fresh copy of the payload on each call; for a header-only packet it is empty.
     */
    val data get() = buffer.copyOfRange(HEADER_SIZE, buffer.size)
    /**
     * Masks with 0xFF so that a flags byte such as 0x80, which is -128 as a signed Byte, reads as
     * 128.
     */
    val flags get() = buffer[0].toInt() and 0xFF
    val format get() = buffer[1].toInt() and 0xFF

    // raw packet bytes (header followed by payload)
    @JvmField val buffer: ByteArray

    // private properties
    private val seqDesc get() = when (flags and MASK_SEQ_BITS) {
        FLAG_START -> "START"
        FLAG_CONT -> "CONT"
        FLAG_END -> "END"
        FLAG_NONE -> "NONE"
        else -> "?"
    }
    private val ackDesc get() = when (flags and MASK_ACK_BITS) {
        FLAG_ACK -> "YES"
        else -> "NO"
    }
    private val fmtDesc get() = when (format) {
        FMT_TEXT -> "TEXT"
        FMT_GEO -> "GEO"
        FMT_VOICE -> "VOICE"
        FMT_IDENT -> "IDENT"
        FMT_GROUP_INV -> "GROUP_INV"
        FMT_LOCATION_REQ -> "LOCATION_REQ"
        FMT_EMPTY -> "EMPTY"
        else -> "?"
    }

    /**
     * Wraps the received array without copying it, so later changes to that array show in the
     * packet.
     */
    private constructor(bytes: ByteArray) {
        // The size check must run first, because the header check reads indices 0 and 1. A shorter
        // array would throw an index exception, which fromBytes does not catch.
        require (bytes.size >= HEADER_SIZE) { "input buffer too small" }
        require (bytes.hasValidHeader()) { "input buffer has invalid header" }
        // Total length is capped at 236 bytes, header included.
        require (bytes.size <= MAX_PAYLOAD_SIZE + HEADER_SIZE) { "input buffer too large" }
        buffer = bytes
    }

    constructor(
        flags: Int,
        format: Int,
        data: ByteArray = byteArrayOf()
    ) {
        require (flags.isValidFlags()) { "invalid flags: $flags" }
        require (format.isValidFormat()) { "invalid format: $format" }
        require (data.size <= MAX_PAYLOAD_SIZE) { "data buffer too large" }
        // Lays out flags, then format, then the payload.
        buffer = byteArrayOf((flags and 0xFF).toByte(), (format and 0xFF).toByte(), *data)
    }

    override fun toString(): String {
        return "[SEQ:$seqDesc - ACK:$ackDesc - FMT:$fmtDesc - DATA:${data.size}B]"
    }

    companion object {

        /* public constants */

        // protocol ID
        const val PROTOCOL_ID = 0xAA

        // flags
        const val FLAG_START = 0x80
        const val FLAG_CONT = 0x20
        const val FLAG_END = 0x40
        const val FLAG_ACK = 0x01
        const val FLAG_NONE = 0x00

        // flag masks
        const val MASK_SEQ_BITS = 0b11110000
        const val MASK_ACK_BITS = 0b00001111

        // formats
        const val FMT_TEXT = 0x54
        const val FMT_VOICE = 0x56
        const val FMT_GEO = 0x47
        const val FMT_IDENT = 0x49
        const val FMT_GROUP_INV = 0x4E
        const val FMT_LOCATION_REQ = 0x4C
        const val FMT_EMPTY = 0x00

        // misc
        const val MAX_PAYLOAD_SIZE = 234
        const val HEADER_SIZE = 2

        /* static functions */

        fun fromBytes(bytes: ByteArray): MDPacket? {
            // Turns every failed require in the constructor into null, so malformed input yields
            // no packet instead of an exception.
            return try { MDPacket(bytes) } catch (ex: IllegalArgumentException) { null }
        }

        fun text(flag: Int, text: String): MDPacket {
            // Encodes as UTF-8; text longer than 234 bytes makes the constructor throw.
            return MDPacket(flag, FMT_TEXT, text.toByteArray())
        }

        fun locationRequest(flag: Int): MDPacket {
            return MDPacket(flag, FMT_LOCATION_REQ)
        }

        fun ident(name: String, metaData: ByteArray): MDPacket {
            // Uses a 35-byte zero-padded name field followed by the metadata. With 10 metadata
            // bytes the payload is 45 bytes; metadata beyond 199 bytes is cut so the payload stays
            // at 234.
            val buffer = ByteArray(min(MAX_PAYLOAD_SIZE, 35 + metaData.size))
            val nameBuf = name.toByteArray()

            // Names longer than 35 bytes are truncated, which can split a multi-byte UTF-8
            // character.
            System.arraycopy(nameBuf, 0, buffer, 0, min(nameBuf.size, 35))
            System.arraycopy(metaData, 0, buffer, 35, min(buffer.size - 35, metaData.size))

            return MDPacket(FLAG_NONE, FMT_IDENT, buffer)
        }

        fun voice(flag: Int, data: ByteArray): MDPacket {
            return MDPacket(flag, FMT_VOICE, data)
        }

        fun geo(flag: Int, coordinates: Coordinates): MDPacket {
            val coordinatesBuffer = ByteUtils.doublesToBytes(
                ByteOrder.BIG_ENDIAN, coordinates.latitude, coordinates.longitude
            )

            return MDPacket(flag, FMT_GEO, coordinatesBuffer)
        }

        fun groupInvite(flag: Int, invite: GroupInvite): MDPacket {
            val data = ByteArrayOutputStream().use {
                it.write(ByteUtils.intToBytes(invite.groupId, ByteOrder.BIG_ENDIAN))
                // The name has no length prefix or terminator, so it runs from after the id bytes
                // to the end of the payload.
                it.write(invite.groupName.toByteArray())
                it.toByteArray()
            }

            return MDPacket(flag, FMT_GROUP_INV, data)
        }

        fun ack(flags: Int): MDPacket {
            // Sets the low ACK bit on the given sequence flags and sends an empty payload;
            // FLAG_END, for example, becomes 0x41.
            return MDPacket(flags or FLAG_ACK, FMT_EMPTY)
        }
    }
}
