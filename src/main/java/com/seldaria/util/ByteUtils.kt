/*
 * Converts between primitive values and byte arrays in either byte order, both one value at a time
 * and for whole arrays. The array methods cut the input into fixed-width chunks and pass each
 * chunk to the single-value converter, or join each value's bytes in sequence. Int and short
 * conversions shift bits by hand, and doubles and floats use a new ByteBuffer on each call. Short
 * decoding and all long conversions instead reuse one shared buffer each, guarded by its own lock.
 * Several converters log an invalid length and return a sentinel value instead of throwing.
 */
package com.seldaria.util

import com.seldaria.util.log.Logger

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Methods for converting primitive Java data types to/from little-/big-endian byte arrays.
 *
 * The user must be cautious of losing precision or incorrect signedness when converting primitive data types.
 *
 * Some conversion methods take an optional [ByteOrder] parameter that defaults to the native byte order. It is up to
 * the user to maintain the same order when decoding.
 */
@Suppress("unused")
object ByteUtils {

    /**
     * Tag passed to Logger for every warning this object writes.
     */
    const val TAG = "ByteUtils"

    /**
     * Shared scratch buffers: shortBuf serves asShort, and longBuf serves longToBytes and
     * bytesToLongActual. Each is touched only while its matching lock is held, because the clear,
     * order, put and read steps must not interleave between threads.
     */
    internal val shortBufLock = Any()
    internal val shortBuf = ByteBuffer.allocate(java.lang.Short.BYTES)
    internal val longBufLock = Any()
    internal val longBuf = ByteBuffer.allocate(java.lang.Long.BYTES)

    fun byteArrayToIntArray(data: ByteArray, srcOrder: ByteOrder): IntArray {
        // Trailing bytes that do not fill a whole int are dropped: a 10-byte input yields 2 ints
        // and ignores the last 2 bytes.
        return IntArray(data.size / 4) { i ->
            val offset = i * 4
            bytesToInt(data.copyOfRange(offset, offset + 4), srcOrder)
        }
    }

    fun byteArrayToDoubleArray(data: ByteArray, srcOrder: ByteOrder = ByteOrder.nativeOrder()): DoubleArray {
        // Same chunking as byteArrayToIntArray but 8 bytes per value, so each chunk always passes
        // the length check in bytesToDouble.
        return DoubleArray(data.size / 8) { i ->
            val offset = i * 8
            bytesToDouble(data.copyOfRange(offset, offset + 8), srcOrder)
        }
    }

    fun byteArrayToFloatArray(data: ByteArray, srcOrder: ByteOrder): FloatArray {
        return FloatArray(data.size / 4) { i ->
            val offset = i * 4
            bytesToFloat(data.copyOfRange(offset, offset + 4), srcOrder)
        }
    }

    fun floatArrayToByteArray(vals: FloatArray, destOrder: ByteOrder): ByteArray {
        // Each float fills exactly 4 bytes, so the output is 4 times as long as the input count.
        val bytes = ByteArray(vals.size * 4)
        var offset = 0
        vals.forEach {
            val b = floatToBytes(it, destOrder)
            System.arraycopy(b, 0, bytes, offset, b.size)
            offset += b.size
        }
        return bytes
    }

    fun shortArray(data: ByteArray, srcOrder: ByteOrder): ShortArray {
        // Decodes consecutive 2-byte pairs through asShort; an odd final byte is ignored.
        return ShortArray(data.size / 2) { i ->
            val offset = i * 2
            asShort(data.copyOfRange(offset, offset + 2), srcOrder)
        }
    }

    fun bytesToBoolean(value: ByteArray, srcByteOrder: ByteOrder): Boolean {
        // Decodes 4 bytes as an int and tests whether it is positive. A value with the top bit
        // set, such as bytes FF FF FF FF, is false, and fewer than 4 bytes decode to -1, which is
        // also false.
        return bytesToInt(value, srcByteOrder).let { it > 0 }
    }

    fun bytesToDouble(data: ByteArray, srcOrder: ByteOrder = ByteOrder.nativeOrder()): Double {
        // Only exactly 8 bytes are accepted; any other length logs a warning and yields -1.0.
        if (data.size != java.lang.Double.BYTES) {
            Logger.w(TAG, "bytesToDouble: array length invalid (%d)", data.size)
            return -1.0
        }

        // A new buffer on each call shares no state between threads, so no lock is needed here.
        return ByteBuffer.allocate(java.lang.Double.BYTES).run {
            order(srcOrder)
            put(data)
            // rewind moves the position back to 0 so the following read returns the 8 bytes just
            // written.
            rewind()
            double
        }
    }

    fun bytesToFloat(data: ByteArray, srcOrder: ByteOrder): Float {
        if (data.size != java.lang.Float.BYTES) {
            Logger.w(TAG, "bytesToFloat: array length invalid (%d)", data.size)
            return -1.0f
        }

        return ByteBuffer.allocate(data.size).run {
            order(srcOrder)
            put(data)
            rewind()
            float
        }
    }

    fun bytesToInt(data: ByteArray, srcByteOrder: ByteOrder): Int {
        // Fewer than 4 bytes returns -1 without logging; a longer array decodes only its first 4
        // bytes.
        return if (data.size < java.lang.Integer.BYTES) -1 else bytesToInt(data, 0, srcByteOrder)
    }

    fun bytesToLong(data: ByteArray, srcByteOrder: ByteOrder): Long {
        return bytesToLongActual(data, 0, srcByteOrder)
    }

    fun doubleToBytes(value: Double, destByteOrder: ByteOrder = ByteOrder.nativeOrder()): ByteArray {
        return ByteBuffer.allocate(java.lang.Double.BYTES).run {
            order(destByteOrder)
            putDouble(value)
            // array() returns the buffer's backing array, which holds exactly the 8 encoded bytes.
            array()
        }
    }

    fun doublesToBytes(destOrder: ByteOrder, vararg vals: Double): ByteArray {
        // Values are laid out back to back in argument order, 8 bytes each, all in destOrder.
        val bytes = ByteArray(java.lang.Double.BYTES * vals.size)
        var offset = 0
        vals.forEach {
            System.arraycopy(doubleToBytes(it, destOrder), 0, bytes, offset, java.lang.Double.BYTES)
            offset += java.lang.Double.BYTES
        }
        return bytes
    }

    fun floatToBytes(f: Float, destOrder: ByteOrder): ByteArray {
        return ByteBuffer.allocate(java.lang.Float.BYTES).run {
            order(destOrder)
            putFloat(f)
            array()
        }
    }

    fun intArrayToBytes(ints: IntArray, destByteOrder: ByteOrder): ByteArray {
        val bytes = ByteArray(ints.size * java.lang.Integer.BYTES)
        var offset = 0
        ints.forEach { i ->
            System.arraycopy(intToBytes(i, destByteOrder), 0, bytes, offset, java.lang.Integer.BYTES)
            offset += java.lang.Integer.BYTES
        }
        return bytes
    }

    fun intToBytes(value: Int, destByteOrder: ByteOrder): ByteArray {
        val bytes = ByteArray(java.lang.Integer.BYTES)

        // Any order other than LITTLE_ENDIAN is written big-endian. For example, 0x12345678
        // becomes 78 56 34 12 little-endian and 12 34 56 78 big-endian.
        if (destByteOrder == ByteOrder.LITTLE_ENDIAN) {
            bytes[0] = (value and 0xFF).toByte()
            bytes[1] = (value shr 8 and 0xFF).toByte()
            bytes[2] = (value shr 16 and 0xFF).toByte()
            bytes[3] = (value shr 24 and 0xFF).toByte()
        } else {
            bytes[0] = (value shr 24 and 0xFF).toByte()
            bytes[1] = (value shr 16 and 0xFF).toByte()
            bytes[2] = (value shr 8 and 0xFF).toByte()
            bytes[3] = (value and 0xFF).toByte()
        }
        return bytes
    }

    fun longToBytes(value: Long, order: ByteOrder): ByteArray {
        return synchronized(longBufLock) {
            val bytes = ByteArray(java.lang.Long.BYTES)
            with(longBuf) {
                clear()
                order(order)
                putLong(value)
                // The bytes are copied out because longBuf is reused; returning its backing array
                // would let the next call overwrite the result.
                System.arraycopy(array(), 0, bytes, 0, java.lang.Long.BYTES)
            }
            return bytes
        }
    }

    fun shortToBytes(value: Int, destOrder: ByteOrder): ByteArray {
        // Values above 0xFFFF are clamped with a warning, and only the low 16 bits are then kept,
        // so 0x1234 written big-endian gives 12 34.
        val v = if (value > 0xFFFF) {
            Logger.w(TAG, "shortToBytes: value is too large (%d), using ${0xFFFF}", value)
            0xFFFF
        } else value
        val bytes = ByteArray(java.lang.Short.BYTES)
        val lo = (v and 0xFF).toByte()
        val hi = (v ushr Byte.SIZE_BITS and 0xFF).toByte()
        if (destOrder == ByteOrder.LITTLE_ENDIAN) {
            bytes[0] = lo
            bytes[1] = hi
        } else {
            bytes[0] = hi
            bytes[1] = lo
        }
        return bytes
    }

    fun asShort(bytes: ByteArray, srcOrder: ByteOrder): Short {
        // Input longer than 2 bytes is rejected with Short.MIN_VALUE.
        if (bytes.size > java.lang.Short.BYTES) {
            Logger.w(TAG, "asShort: array length invalid (%d)", bytes.size)
            return Short.MIN_VALUE
        }
        synchronized(shortBufLock) {
            return with(shortBuf) {
                // clear resets position and limit before put, so that the new bytes start at index
                // 0 of the shared buffer.
                clear()
                order(srcOrder)
                put(bytes)
                rewind()
                short
            }
        }
    }

    fun bytesToInt(data: ByteArray, offset: Int, srcByteOrder: ByteOrder): Int {
        // offset marks where the 4-byte window starts; fewer than 4 bytes from that point logs a
        // warning and returns -1.
        val bytesRemaining = data.size - offset
        if (bytesRemaining < java.lang.Integer.BYTES) {
            Logger.w(TAG, "bytesToInteger: array too small or offset invalid: len = %d, offset = %d", data.size, offset)
            return -1
        }

        var value = 0
        val bytes = ByteArray(java.lang.Integer.BYTES)
        System.arraycopy(data, offset, bytes, 0, bytes.size)
        for (i in bytes.indices) {
            val shift = (if (srcByteOrder == ByteOrder.BIG_ENDIAN) {
                bytes.size - 1 - i
            } else {
                i
            }) * 8
            // Each byte is masked with 0xFF before shifting, which stops sign extension. For
            // big-endian input 01 02 03 04, byte 0 shifts by 24 and byte 3 by 0, giving
            // 0x01020304.
            value = value or (0xFF and bytes[i].toInt() shl shift)
        }
        return value
    }

    fun bytesToLong(data: ByteArray, offset: Int, srcByteOrder: ByteOrder): Long {
        return bytesToLongActual(data, offset, srcByteOrder)
    }

    private fun bytesToLongActual(data: ByteArray, offset: Int, order: ByteOrder): Long {
        synchronized(longBufLock) {
            with(longBuf) {
                clear() // sanity check
                order(order)
                // There is no length check here: put needs at least 8 bytes from offset, and the
                // ByteBuffer call throws if they are not there.
                put(data, offset, java.lang.Long.BYTES)
                rewind()
                return long
            }
        }
    }

}
