package com.seldaria.core.application.messaging.model

import com.seldaria.util.joinToDoubleArray
import java.nio.ByteOrder

/**
 * The required components of a [Coordinates].
 */
data class Coordinates(
    val latitude: Double,
    val longitude: Double
) {
    /**
     * The wire form is two big-endian doubles, 8 bytes each: latitude, then longitude.
     */
    companion object {
        /**
         * Construct a [Coordinates] from a [ByteArray].
         */
        fun fromBytes(bytes: ByteArray): Coordinates? = if (bytes.size == 16)
            /**
             * Any length other than 16 gives null.
             */
            bytes.joinToDoubleArray(ByteOrder.BIG_ENDIAN).let { Coordinates(it[0], it[1]) }
        else null
    }
}
