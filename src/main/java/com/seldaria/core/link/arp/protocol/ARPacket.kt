/*
 * Encodes and decodes a fixed 20-byte address-resolution packet made of five big-endian ints:
 * opcode, sender mac, sender address, target mac and target address. Packets are built from fields
 * through request or reply, or from received bytes through fromBytes, which returns null for a
 * buffer of the wrong length. Each getter decodes its field from the buffer on every read.
 */
package com.seldaria.core.link.arp.protocol

import com.seldaria.util.ByteUtils
import com.seldaria.util.uintString
import com.seldaria.util.log.kt.wlog
import java.nio.ByteOrder

/**
 * Simple packet for mac-to-address resolution.
 */
internal class ARPacket private constructor(private val buffer: ByteArray) {

    /**
     * Computed on the first toString and then cached. bytes returns this same array, so later
     * writes to it change the getters but not this string.
     */
    private val string: String by lazy {
        StringBuilder()
                .append('[')
                .append(if (isReply) "REP" else "REQ")
                .append(" - S_MAC:").append(senderMac.uintString)
                .append(" - S_ADDR:").append(senderAddress.uintString)
                .append(" - T_MAC:").append(targetMac.uintString)
                .append(" - T_ADDR:").append(targetAddress.uintString)
                .append(']')
                .toString()
    }

    /**
     * @throws IllegalArgumentException if buffer size is not [PACKET_SIZE_B]
     */
    init {
        // Only the length is checked; any 20-byte array is accepted, whatever its opcode.
        if (buffer.size != PACKET_SIZE_B) {
            throw IllegalArgumentException("input buffer had invalid size")
        }

    }

    constructor(reply: Boolean,
                senderMac: Int, senderAddr: Int,
                targetMac: Int, targetAddr: Int)
            : this(ByteUtils.intArrayToBytes(
            IntArray(PACKET_SIZE_I) { idx ->
                when (idx) {
                    // Index 0 holds the opcode, 2 for a reply and 1 for a request. Indices 1 to 4
                    // land at byte offsets 4, 8, 12 and 16, which are the offsets the getters
                    // read.
                    0 -> if (reply) ARP_REP else ARP_REQ
                    1 -> senderMac
                    2 -> senderAddr
                    3 -> targetMac
                    4 -> targetAddr
                    else -> throw RuntimeException()
                }
            },
            destByteOrder = ByteOrder.BIG_ENDIAN))

    val bytes: ByteArray get() = buffer

    val senderAddress: Int
        get() = ByteUtils.bytesToInt(buffer, 2 * Integer.BYTES, ByteOrder.BIG_ENDIAN)

    val senderMac: Int
        get() = ByteUtils.bytesToInt(buffer, Integer.BYTES, ByteOrder.BIG_ENDIAN)

    val targetAddress: Int
        get() = ByteUtils.bytesToInt(buffer, 4 * Integer.BYTES, ByteOrder.BIG_ENDIAN)

    val targetMac: Int
        get() = ByteUtils.bytesToInt(buffer, 3 * Integer.BYTES, ByteOrder.BIG_ENDIAN)

    /**
     * Any opcode other than 2 reads as a request.
     */
    val isReply: Boolean
        get() = ARP_REP == ByteUtils.bytesToInt(buffer, ByteOrder.BIG_ENDIAN)

    override fun toString(): String = string

    companion object {
        private const val TAG = "ARPacket"
        private const val PACKET_SIZE_I = 5
        private const val PACKET_SIZE_B = PACKET_SIZE_I * Integer.BYTES
        private const val ARP_REP = 2
        private const val ARP_REQ = 1

        /**
         * A request writes 0 as target mac; only a reply fills it in.
         */
        fun request(senderMac: Int, senderAddr: Int, targetAddr: Int): ARPacket =
                ARPacket(false, senderMac, senderAddr, 0, targetAddr)

        fun reply(senderMac: Int, senderAddr: Int, targetMac: Int, targetAddr: Int): ARPacket =
                ARPacket(true, senderMac, senderAddr, targetMac, targetAddr)

        fun fromBytes(bytes: ByteArray): ARPacket? = try {
            ARPacket(bytes)
        } catch (e: IllegalArgumentException) {
            wlog(TAG, "failed to create packet from buffer: $e")
            null
        }

        /**
         * @param[bytes] - buffer to check
         * @return true if we can treat input buffer as arp packet
         */
        fun isARPacket(bytes: ByteArray): Boolean = PACKET_SIZE_B == bytes.size
    }

}
