/*
 * Carries one advertisement's MAC and network addresses, interval, name and metadata bytes, with a
 * readable text form.
 */
package com.seldaria.core.link.discovery.model

import com.seldaria.util.StringUtils

class Advertisement(
        val macAddress: Int,
        val netAddress: Int,
        val intervalMillis: Long,
        val name: String,
        val metaData: ByteArray
) {

    override fun toString(): String {
        // Metadata is printed as hex, because a ByteArray's own text form shows only its identity.
        return "Advertisement(" +
                "macAddress=" + macAddress +
                ", netAddress=" + netAddress +
                ", intervalMillis=" + intervalMillis +
                ", name='" + name + '\''.toString() +
                ", metaData=" + StringUtils.bytesToHexString(metaData) +
                ')'.toString()
    }

}
