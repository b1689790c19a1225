/*
 * Property shortcuts on ByteArray and Int that forward to the StringUtils formatters.
 */
@file:JvmName("StringUtilsKt")

package com.seldaria.util

val ByteArray.hexString: String
    get() = StringUtils.bytesToHexString(this)

val Int.hexString: String
    get() = StringUtils.hexString(this)

val Int.uintString: String
    get() = StringUtils.uintString(this)
