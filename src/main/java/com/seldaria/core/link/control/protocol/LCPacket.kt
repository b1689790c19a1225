/*
 * Encodes and decodes link-control packets held in a single byte array. The array holds a 9-byte
 * header, then the payload. The header is the sender MAC in bytes 0-3 (big-endian), the target MAC
 * in bytes 4-7 and a one-byte type at offset 8, and the whole array is at most 255 bytes. One
 * constructor wraps given bytes after a length check, and the other assembles the array from
 * fields. The getters read fields back from that array on demand.
 */
package com.seldaria.core.link.control.protocol

import com.seldaria.util.ByteUtils
import com.seldaria.util.StringUtils
import com.seldaria.util.log.kt.elog

import java.nio.ByteOrder
import java.util.Arrays

class LCPacket {
    companion object {
        const val TAG = "LCPacket"

        const val HEADER_LENGTH = 9

        /**
         * 255 minus the 9-byte header leaves 246 bytes for the payload.
         */
        const val MAX_PAYLOAD_SIZE = 255 - HEADER_LENGTH

        // BROADCAST MESSAGES

        const val BROADCAST = 0

        // LINK REQUEST MESSAGES

        const val REQ_LINK_HS_MC = 1

        const val REQ_LINK_LS_MC = 2

        const val REQ_LINK_HS_SYN = 3

        const val REQ_LINK_LS_SYN = 4

        // SYNED LINK ESTABLISHMENT

        const val LINK_SYN = 33

        const val LINK_SYN_ACK = 34

        // SYNCED LINK DATA MESSAGES

        const val LINK_DATA = 32

        const val LINK_CLOSE = 35

        /**
         * Returns null instead of throwing when the length falls outside 9..255, and logs the
         * reason.
         */
        fun fromBytes(bytes: ByteArray): LCPacket? =
                try {
                    LCPacket(bytes)
                } catch (ia: IllegalArgumentException) {
                    elog(TAG, "failed to create packet from buffer: $ia")
                    null
                }

        /**
         * Uses the same bounds as the wrapping constructor, checked without building a packet.
         */
        fun isLCPacket(bytes: ByteArray) : Boolean =
                bytes.size in HEADER_LENGTH..255

        fun typeString(typeId: Int): String =
                when (typeId) {
                    BROADCAST -> "BROADCAST"
                    REQ_LINK_HS_MC -> "REQ_LINK_HS_MC"
                    REQ_LINK_LS_MC -> "REQ_LINK_LS_MC"
                    REQ_LINK_HS_SYN -> "REQ_LINK_HS_SYN"
                    REQ_LINK_LS_SYN -> "REQ_LINK_LS_SYN"
                    LINK_DATA -> "LINK_DATA"
                    LINK_SYN -> "LINK_SYN"
                    LINK_SYN_ACK -> "LINK_SYN_ACK"
                    LINK_CLOSE -> "LINK_CLOSE"
                    else -> "??"
                }
    }

    /**
     * The wrapping constructor keeps the caller's array and getBytes returns it, so a write on
     * either side changes the packet.
     */
    private val buffer: ByteArray

    val senderMac: Int
        get() = ByteUtils.bytesToInt(buffer, ByteOrder.BIG_ENDIAN)

    val targetMac: Int
        get() = ByteUtils.bytesToInt(buffer, Integer.BYTES, ByteOrder.BIG_ENDIAN)

    val type: Int
        get() = buffer[8].toInt()

    /**
     * Copies the bytes after the header on every access, giving an empty array when there is no
     * payload.
     */
    val payload: ByteArray
        get() {
            return Arrays.copyOfRange(buffer, HEADER_LENGTH, buffer.size)
        }

    constructor(buffer: ByteArray) {
        if (buffer.size < HEADER_LENGTH || buffer.size > 255) {
            throw IllegalArgumentException("input buffer is invalid")
        }
        this.buffer = buffer
    }

    @JvmOverloads constructor(
            senderMac: Int,
            targetMac: Int,
            type: Int,
            payload: ByteArray? = null)
    {
        // A null payload gives a header-only 9-byte buffer; otherwise the buffer is 9 plus the
        // payload length, with the payload at offset 9.
        buffer = if (payload != null) {
            ByteArray(HEADER_LENGTH + payload.size)
        } else {
            ByteArray(HEADER_LENGTH)
        }
        payload?.let {
            System.arraycopy(it, 0, buffer, HEADER_LENGTH, payload.size)
        }
        val src = intArrayOf(senderMac, targetMac)
        val srcBytes = ByteUtils.intArrayToBytes(src, ByteOrder.BIG_ENDIAN)
        // Writes the 8 bytes of both MACs to offsets 0-7, where senderMac and targetMac read them
        // back.
        System.arraycopy(srcBytes, 0, buffer, 0, 2 * Integer.BYTES)
        // Keeps only the low 8 bits, so 0x121 is stored as 33 (LINK_SYN).
        buffer[8] = (type and 0xFF).toByte()
    }

    fun getBytes() = buffer

    override fun toString(): String {
        val sb = StringBuilder("[")
        sb.append("S_MAC:${StringUtils.hexString(senderMac)}")
                .append(" - ")
                .append("T_MAC:${StringUtils.hexString(targetMac)}")
                .append(" - ")
                .append(typeString(type))

        // Held in a local because each payload access makes a new copy.
        val payload = payload
        if (payload.isEmpty()) {
            sb.append("]")
        } else {
            sb.append(" - ").append("${payload.size}B]")
        }
        return sb.toString()
    }
}
