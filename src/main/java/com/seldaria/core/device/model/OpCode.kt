package com.seldaria.core.device.model

/**
 * Seldaria Radio Device Op Codes
 */
enum class OpCode(id: Int) {
    /** device operation request */
    REQ(0xAA),
    /** device response */
    RESP(0xCB),
    /** device event */
    EVT(0xEE);

    /** byte value */
    val rawValue: Byte = id.toByte()

    companion object {
        /**
         * Retrieves the [OpCode] value from its raw representation
         */
        fun forValue(value: Int): OpCode? {
            // Matches on the low byte only, so 0xAA and -86 give the same result; null if unknown.
            return values().firstOrNull { it.rawValue == value.toByte() }
        }
    }
}
