package com.seldaria.core.device.model

/**
 * Seldaria Radio Device [Event] Op Codes
 */
enum class Event(id: Int) {
    /** received RF data */
    RF_DATA(0x00),

    /** battery status request */
    BATTERY_STATUS_REQUEST(0x02),

    /** battery status */
    BATTERY_STATUS(0x03),

    /** firmware download data */
    FWDL_DATA(0x04),

    /** RF data sent */
    RF_DATA_SENT(0x05),

    /* heartbeat */
    HEARTBEAT(0xFF);

    /** byte value */
    val rawValue: Byte = id.toByte()

    /**
     * Returns whether [size] is a valid payload size for this [Event]
     */
    fun payloadSizeValid(size: Int): Boolean {
        // Sizes are payload bytes; RF and firmware download data fit an unsigned length byte, so
        // at most 255.
        return when (this) {
            RF_DATA -> size <= 255
            // Five four-byte floats, matching BatteryStats.fromBytes.
            BATTERY_STATUS -> size == 20
            BATTERY_STATUS_REQUEST -> size == 0
            FWDL_DATA -> size <= 255
            RF_DATA_SENT -> size == 0
            HEARTBEAT -> size == 0
        }
    }

    companion object {
        /**
         * Retrieves the [Event] value from its raw representation
         */
        fun forValue(value: Int): Event? {
            // Compares only the low byte, so 0xFF and -1 both map to HEARTBEAT; returns null for
            // an unknown code.
            return Event.values().firstOrNull { it.rawValue == value.toByte() }
        }
    }
}
