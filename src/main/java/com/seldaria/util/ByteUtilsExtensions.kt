/*
 * Kotlin extension shortcuts that forward to ByteUtils, so byte-order conversions read as calls on
 * Int and ByteArray values. The JvmName annotation exposes them to Java as static methods of
 * ByteUtilsKt.
 */
@file:JvmName("ByteUtilsKt")

package com.seldaria.util

import java.nio.ByteOrder

fun Int.toByteArray(byteOrder: ByteOrder): ByteArray {
    return ByteUtils.intToBytes(this, byteOrder)
}

fun ByteArray.joinToInt(byteOrder: ByteOrder): Int {
    return ByteUtils.bytesToInt(this, byteOrder)
}

fun ByteArray.joinToBoolean(byteOrder: ByteOrder): Boolean {
    // Follows the same rule as ByteUtils.bytesToBoolean: only a positive decoded int is true.
    return joinToInt(byteOrder) > 0
}

fun ByteArray.joinToIntArray(byteOrder: ByteOrder): IntArray {
    return ByteUtils.byteArrayToIntArray(this, byteOrder)
}

fun ByteArray.joinToDoubleArray(byteOrder: ByteOrder): DoubleArray {
    return ByteUtils.byteArrayToDoubleArray(this, byteOrder)
}
