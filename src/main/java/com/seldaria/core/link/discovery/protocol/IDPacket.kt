package com.seldaria.core.link.discovery.protocol

import com.seldaria.util.ByteUtils
import java.nio.ByteOrder

class IDPacket {

    val array: ByteArray

    /**
     * Constructs a new identification Packet with the given target address and identification channel.
     *
     * @param targetNetAddress  Network address of the targeted client.
     * @param identChannel  The channel that is being used for identification purposes.
     */
    constructor(targetNetAddress: Int, identChannel: Int) {
        array = ByteArray(PACKET_SIZE)

        // 0xDA does not fit a signed byte, so it is stored as the byte -38.
        array[0] = ID_FLAG.toUInt().toByte()

        // Address bytes 1 to 4 and channel bytes 5 to 8 fill the 9-byte packet.
        System.arraycopy(ByteUtils.intToBytes(targetNetAddress, ByteOrder.BIG_ENDIAN), 0, array, 1, 4)
        System.arraycopy(ByteUtils.intToBytes(identChannel, ByteOrder.BIG_ENDIAN), 0, array, 5, 4)
    }

    /**
     * Constructs a packet from a binary representation.
     *
     * @exception IllegalArgumentException When the array does not have a size of [PACKET_SIZE].
     */
    private constructor(array: ByteArray) {
        if (array.size != PACKET_SIZE) throw IllegalArgumentException("invalid input array")
        this@IDPacket.array = array
    }

    fun getTargetNetAddress(): Int = ByteUtils.bytesToInt(array, 1, ByteOrder.BIG_ENDIAN)

    fun getIdentChannel(): Int = ByteUtils.bytesToInt(array, 5, ByteOrder.BIG_ENDIAN)

    companion object {
        /**
         * Returns a new IDPacket from an array representation. If the array cannot be parsed into a valid
         * IDPacket object, null is returned.
         *
         * Note: Does not copy the data in the array, only references it. Call array.clone() when needed.
         *
         * @param bytes  Input array.
         * @return  The parsed Packet from the array, or null if the array cannot be parsed into one.
         */
        fun fromBytes(bytes: ByteArray): IDPacket? = try { IDPacket(bytes) } catch (e: Throwable) { null }

        /**
         * Determines whether the given array is an identification packet.
         *
         * @param bytes Array to evaluate.
         *
         * @return  True if the packet is in fact an identification packet. False otherwise.
         */
        fun isIdentPacket(bytes: ByteArray): Boolean = ID_FLAG == (bytes[0].toUInt() and 0xFF.toUInt()).toInt() && PACKET_SIZE == bytes.size

        // 1 flag byte plus two 4-byte ints.
        const val PACKET_SIZE = 9
        const val ID_FLAG = 0xDA
    }
}
