/*
 * Decodes an invite from bytes: the first four form a big-endian group id, and any bytes after
 * them a UTF-8 group name.
 */
package com.seldaria.core.application.messaging.model

import com.seldaria.util.joinToInt
import java.nio.ByteOrder

/**
 * The required components of a [GroupInvite].
 */
data class GroupInvite(
    val groupId: Int,
    val groupName: String
) {
    companion object {
        val EMPTY = GroupInvite(0, "")

        /**
         * Construct a [GroupInvite] from a [ByteArray].
         */
        fun fromBytes(bytes: ByteArray): GroupInvite? = if (bytes.size >= 4) {
            // Exactly four bytes give an empty name, while fewer than four return null, as a
            // 3-byte array does.
            if (bytes.size == 4) {
                GroupInvite(bytes.joinToInt(ByteOrder.BIG_ENDIAN), "")
            } else GroupInvite(
                bytes.sliceArray(0 until 4).joinToInt(ByteOrder.BIG_ENDIAN),
                bytes.sliceArray(4 until bytes.size).toString(Charsets.UTF_8)
            )
        } else null
    }
}
