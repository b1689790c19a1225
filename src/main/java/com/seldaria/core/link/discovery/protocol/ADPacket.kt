package com.seldaria.core.link.discovery.protocol

import com.seldaria.util.ByteUtils
import com.seldaria.util.log.Logger
import java.nio.ByteOrder
import java.util.Arrays

class ADPacket {

    /**
     * Binary Layout:
     *
     * FLAG | INTERVAL | NET_ADDR | NAME | META_DATA
     * [0]    [1-8]      [9-12]     [13-47] [48-127]
     */

    // Packet fields: flag, interval, netAddress, name and metaData
    private val array: ByteArray

    /**
     * Creates a new Packet with the given parameters.
     *
     *
     * Throws an IllegalArgumentException if the name or meta-data exceed their maximum field size.
     *
     *
     * Packet Size: 128 bytes
     *
     * @param intervalMs  Advertisement interval in milliseconds
     * @param netAddress  Networking address of the client
     * @param name        Packet name
     * @param metaData    Arbitrary data included with the packet. Can be used as required by an implementation.
     *
     * @exception IllegalArgumentException  If the name or metaData exceed their maximum size.
     */
    @JvmOverloads
    constructor(intervalMs: Long, netAddress: Int, name: String = "", metaData: ByteArray = ByteArray(0)) {
        val nameBytes = name.toByteArray(Charsets.UTF_8)
        if (name.length > NAME_FIELD_SIZE) throw IllegalArgumentException("name exceeds maximum size of $NAME_FIELD_SIZE")
        if (metaData.size > META_DATA_FIELD_SIZE) throw IllegalArgumentException("metadata exceeds maximum size of $META_DATA_FIELD_SIZE")

        // A new array is zero-filled, so unused name and metadata bytes stay zero; the name getter
        // relies on a zero byte to find the end.
        this.array = ByteArray(PACKET_SIZE)

        this.array[0] = ADV_FLAG.toUInt().toByte()

        System.arraycopy(ByteUtils.longToBytes(intervalMs, ByteOrder.BIG_ENDIAN), 0, array, 1, 8)
        System.arraycopy(ByteUtils.intToBytes(netAddress, ByteOrder.BIG_ENDIAN), 0, array, 9, 4)
        // Copies the UTF-8 encoded name; one longer than the field is cut, possibly mid-character,
        // as MDPacket.ident does.
        System.arraycopy(nameBytes, 0, array, HEADER_SIZE, minOf(nameBytes.size, NAME_FIELD_SIZE))
        // Metadata starts at byte 48, directly after the 35-byte name field that begins at 13.
        System.arraycopy(metaData, 0, array, 48, metaData.size)
    }

    /**
     * PRE: The {@code array} is a valid binary representation of the packet
     * Creates a new Packet from a binary representation of the packet.
     *
     * Required size of the input array is [PACKET_SIZE] bytes.
     *
     * @param array Binary representation of the packet.
     *
     * @exception IllegalArgumentException When the array does not have a size of [PACKET_SIZE].
     */
    private constructor(array: ByteArray) {
        if (array.size != PACKET_SIZE) throw IllegalArgumentException("invalid input array")
        // Keeps the caller's array rather than a copy, so later writes to it change this packet.
        this@ADPacket.array = array
    }

    /**
     * @return The binary array for this packet.
     */
    fun array(): ByteArray { return array }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val pack2 = other as ADPacket
        return Arrays.equals(array, pack2.array)
    }

    val interval: Long get() { return ByteUtils.bytesToLong(array, 1, ByteOrder.BIG_ENDIAN) }

    /**
     * Always returns all 80 metadata bytes, trailing zeros included, because the original length
     * is not stored.
     */
    val metaData: ByteArray get() { return Arrays.copyOfRange(array, 48, array.size) }

    val name: String get() {
        var length = 0

        for (i in HEADER_SIZE until 48) {
            // Stops at the first zero byte, or after 35 bytes when the field is full.
            if (array[i] == 0.toByte()) break
            length++
        }

        // The name bytes are decoded as UTF-8, matching how they are written.
        return String(array, HEADER_SIZE, length, Charsets.UTF_8)
    }

    val netAddress: Int get() { return ByteUtils.bytesToInt(array, 9, ByteOrder.BIG_ENDIAN) }

    /**
     * Hashes the same contents that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int { return Arrays.hashCode(array) }

    override fun toString(): String {
        return "[INTV:" + interval +
                " - NET_ADDR:" + netAddress +
                " - NAME:'" + name + "']"
    }

    companion object {
        val TAG: String = ADPacket::class.java.simpleName

        /**
         * Returns a new Packet from an array representation. If the array cannot be parsed into a valid
         * Packet object, null is returned.
         *
         * Note: Does not copy the data in the array, only references it.
         *
         * @param bytes  Input array.
         * @return  The parsed Packet from the array, or null if the array cannot be parsed into one.
         */
        fun fromBytes(bytes: ByteArray): ADPacket? {
            return try {
                ADPacket(bytes)
            } catch (e: IllegalArgumentException) {
                Logger.w(TAG, "failed to create packet from array: ${e.message}")
                null
            }
        }

        /**
         * @param bytes The binary representation to be evaluated.
         *
         * @return True when the first byte of the array is the advertising packet flag.
         */
        fun isAdvertisingPacket(bytes: ByteArray): Boolean {
            // Reads bytes[0] without a size check, so an empty array throws; the size is not
            // checked either, unlike isIdentPacket.
            return ADV_FLAG == (bytes[0].toUInt() and 0xFF.toUInt()).toInt()
        }

        const val PACKET_SIZE = 128
        /**
         * 1 flag byte plus 8 interval bytes plus 4 address bytes gives 13.
         */
        const val HEADER_SIZE = 13
        const val NAME_FIELD_SIZE = 35
        const val META_DATA_FIELD_SIZE = 80
        const val ADV_FLAG = 0xAD
    }
}
