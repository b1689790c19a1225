/*
 * Checks header bytes against the flag and format constants of MDPacket and marks which formats
 * expect an acknowledgement. The MDPacket constructors rely on these checks to reject bad input.
 */
@file:JvmName("MDPacketKt")

package com.seldaria.core.application.messaging.protocol

fun Int.isValidFormat(): Boolean = when (this) {
    MDPacket.FMT_GEO -> true
    MDPacket.FMT_TEXT -> true
    MDPacket.FMT_VOICE -> true
    MDPacket.FMT_GROUP_INV -> true
    MDPacket.FMT_IDENT -> true
    MDPacket.FMT_LOCATION_REQ -> true
    MDPacket.FMT_EMPTY -> true
    else -> false
}

/**
 * Accepts exactly one sequence value in the high nibble and 0 or 1 in the low nibble. For example,
 * 0x81 passes, while 0xC0 (START and END together) and 0x02 fail.
 */
fun Int.isValidFlags(): Boolean {
    return (
        this and MDPacket.MASK_SEQ_BITS == MDPacket.FLAG_START ||
        this and MDPacket.MASK_SEQ_BITS == MDPacket.FLAG_CONT ||
        this and MDPacket.MASK_SEQ_BITS == MDPacket.FLAG_END ||
        this and MDPacket.MASK_SEQ_BITS == MDPacket.FLAG_NONE
    )
        &&
    (
        this and MDPacket.MASK_ACK_BITS == MDPacket.FLAG_ACK ||
        this and MDPacket.MASK_ACK_BITS == MDPacket.FLAG_NONE
    )
}

fun ByteArray.hasValidFormat(): Boolean {
    // Reads index 1 without a bounds check, so callers must first ensure the array has at least
    // two bytes.
    return get(1).toInt().and(0xFF).isValidFormat()
}

fun ByteArray.hasValidFlags(): Boolean {
    return get(0).toInt().and(0xFF).isValidFlags()
}

fun ByteArray.hasValidHeader(): Boolean = hasValidFlags() && hasValidFormat()

/**
 * VOICE, IDENT and EMPTY packets are not ackable.
 */
val Int.isAckable: Boolean
    get() {
        return (
            this == MDPacket.FMT_TEXT ||
            this == MDPacket.FMT_GEO ||
            this == MDPacket.FMT_GROUP_INV ||
            this == MDPacket.FMT_LOCATION_REQ
        )
    }
