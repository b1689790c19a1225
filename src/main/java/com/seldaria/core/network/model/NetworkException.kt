/*
 * An Exception that always carries a Code classifying the failure, since every constructor sets
 * it. The companion factories wrap an ARP or link exception as the cause or build a discovery
 * error from a message.
 */
package com.seldaria.core.network.model

import com.seldaria.core.link.arp.model.ArpException
import com.seldaria.core.link.control.model.LinkException

class NetworkException : Exception {
    val code: Code
    constructor(message: String, code: Code) : super(message) { this.code = code}
    constructor(message: String, cause: Throwable, code: Code) : super(message, cause) { this.code = code }
    constructor(cause: Throwable, code: Code) : super(cause) { this.code = code }
    /**
     * This form has neither a message nor a cause.
     */
    constructor(code: Code) : super() { this.code = code }

    enum class Code {
        ARP_ERROR,
        LINK_ERROR,
        DISCOVERY_ERROR,
        UNSPECIFIED
    }

    companion object {
        fun arpError(err: ArpException) = NetworkException(err, NetworkException.Code.ARP_ERROR)

        fun discoveryRunning(msg: String) = NetworkException(msg, NetworkException.Code.DISCOVERY_ERROR)

        fun linkError(err: LinkException) = NetworkException(err, NetworkException.Code.LINK_ERROR)
    }
}
