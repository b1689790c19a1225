/*
 * Describes a network peer by address, name and raw metadata bytes.
 */
package com.seldaria.core.network.model

import com.seldaria.util.hexString

data class NetworkUser(
        val address: Int,
        val name: String,
        val metaData: ByteArray
) {
    /**
     * This is overridden because the generated equality would compare the ByteArray by reference.
     * Metadata is compared by content here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkUser) return false

        if (address != other.address) return false
        if (name != other.name) return false
        if (!metaData.contentEquals(other.metaData)) return false

        return true
    }

    /**
     * The hash uses the metadata's content, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = address
        result = 31 * result + name.hashCode()
        result = 31 * result + metaData.contentHashCode()
        return result
    }

    override fun toString(): String {
        // The metadata is printed as hex.
        return "NetworkUser(address=$address, name='$name', metaData=${metaData.hexString})"
    }
}
