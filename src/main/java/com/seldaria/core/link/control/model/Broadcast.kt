/*
 * Pairs a sender MAC, stored as an Int, with raw user data bytes.
 */
package com.seldaria.core.link.control.model

class Broadcast(
        val senderMacAddress: Int,
        val userData: ByteArray
)
