package com.seldaria.core.network.protocol

import com.seldaria.util.ByteUtils
import com.seldaria.util.uintString
import com.seldaria.util.log.kt.elog

import java.nio.ByteOrder

/**
 * The [NDPacket] for data transfer will contain the following fields:
 * - Source ARP address (4 bytes)
 * - Target ARP address (4 bytes)
 * - Packet type identifier (1 byte)
 * - Payload size (1 byte)
 * - Payload (0 - 236 bytes)
 *
 * The byte format will be:
 * - byte[0] - byte[3] : source ARP address
 * - byte[4] - byte[7] : target ARP address
 * - byte[8]           : packet type identifier
 * - byte[9]           : payload size
 * - byte[10] - byte[n]: payload
 */
class NDPacket {

    /**
     * Create NDPacket object containing source / target ARP addresses, the packet type ID, payload size, and payload
     */
    constructor(sourceAddress: Int, targetAddress: Int, typeId: Int, payload: ByteArray?) {
        if (payload != null) {
            // With a 10-byte header the limit is 236 bytes, keeping the whole packet within 246.
            if (payload.size > MAX_PAYLOAD_SIZE) throw IllegalArgumentException("payload is too large")
            buffer = ByteArray(HEADER_SIZE + payload.size)
            System.arraycopy(payload, 0, buffer, HEADER_SIZE, payload.size)
            // Size fits one byte because it is at most 236; a null payload leaves this byte zero,
            // meaning empty.
            buffer[IDX_PAYLOAD_LEN] = (payload.size and 0xFF).toByte()
        } else {
            buffer = ByteArray(HEADER_SIZE)
        }
        System.arraycopy(
                ByteUtils.intArrayToBytes(intArrayOf(sourceAddress, targetAddress), ByteOrder.BIG_ENDIAN),
                0,
                buffer,
                IDX_SRC_ADDR_START,
                8
        )
        // Only the low 8 bits are stored, so typeId 0x1FF reads back as 255.
        buffer[IDX_TYPE_ID] = (typeId and 0xFF).toByte()
    }

    /**
     * Create NDPacket object from a DeviceNetwork formatted ByteArray
     * @throws IllegalArgumentException If the array size is either smaller than the header size or larger than 246 bytes
     */
    private constructor(buffer: ByteArray) {
        @Suppress("MoveVariableDeclarationIntoWhen")
        val size = buffer.size
        when {
            // Same 10..246 bounds as isNDPacket; no check is made that the length byte matches the
            // real payload length.
            size < HEADER_SIZE || size > 246 -> {
                throw IllegalArgumentException("input buffer is invalid (size)")
            }
        }
        // The array is kept, not copied, so later changes by the caller show through this packet.
        this.buffer = buffer
    }

    private val buffer: ByteArray

    val sourceAddress: Int
        get() = ByteUtils.bytesToInt(buffer, ByteOrder.BIG_ENDIAN)
    val targetAddress: Int
        get() = ByteUtils.bytesToInt(buffer, IDX_TGT_ADDR_START, ByteOrder.BIG_ENDIAN)
    val typeId: Int
        get() = buffer[IDX_TYPE_ID].toInt() and 0xFF
    val payloadSize: Int
        get() = buffer[IDX_PAYLOAD_LEN].toInt() and 0xFF
    val bytes: ByteArray
        get() = buffer
    val payload: ByteArray
        get() = buffer.copyOfRange(HEADER_SIZE, buffer.size)
    /**
     * Lazy is fine because every field is read from a buffer that the class itself never changes.
     */
    private val string: String by lazy {
        String.format("[S_ADDR:%s - T_ADDR:%s - PID:%d - %dB]", sourceAddress.uintString, targetAddress.uintString, typeId, payloadSize)
    }

    override fun toString(): String {
        return string
    }

    companion object {
        private const val TAG = "NDPacket"
        private const val IDX_SRC_ADDR_START = 0
        private const val IDX_TGT_ADDR_START = IDX_SRC_ADDR_START + 4
        private const val IDX_TYPE_ID = IDX_TGT_ADDR_START + 4

        private const val IDX_PAYLOAD_LEN = IDX_TYPE_ID + 1
        private const val HEADER_SIZE = IDX_PAYLOAD_LEN + 1

        /**
         * 246 minus the 10-byte header gives 236.
         */
        private const val MAX_PAYLOAD_SIZE = 246 - HEADER_SIZE

        /**
         * Returns null rather than throwing for a wrongly sized buffer, after logging it.
         */
        fun fromBytes(bytes: ByteArray): NDPacket? {
            return try {
                NDPacket(bytes)
            } catch (err: IllegalArgumentException) {
                elog(TAG, "failed to create packet from buffer: $err")
                null
            }
        }

        fun isNDPacket(bytes: ByteArray): Boolean {
            return bytes.size in HEADER_SIZE..246
        }
    }
}
