/*
 * Exception for address resolution that carries a Code, so callers can tell broadcast failure,
 * resolve timeout and unknown causes apart without parsing the message. The companion builds the
 * common cases.
 */
package com.seldaria.core.link.arp.model

class ArpException : Exception {

    val code: Code

    /**
     * @param[msg] - exception message
     * @param[cause] - exception to wrap
     * @param[code] - corresponding code
     * @see[Code]
     */
    constructor(msg: String, cause: Throwable, code: Code) : super(msg, cause) {
        this.code = code
    }

    enum class Code {
        UNKNOWN,
        BROADCAST_FAILED,
        RESOLVE_TIMEOUT
    }

    companion object {

        /**
         * These are getters, not stored values, so every read creates a new exception with its own
         * stack trace.
         */
        val broadcastFailed: ArpException
            get() = ArpException("LinkManager.broadcast() failed", Code.BROADCAST_FAILED)

        val resolveTimeout: ArpException
            get() = ArpException("timed out during address resolution", Code.RESOLVE_TIMEOUT)

        fun resolveTimeout(cause: Throwable): ArpException
                = ArpException("timed out during address resolution", cause, Code.RESOLVE_TIMEOUT)
    }

    /**
     * @param[message] - exception message
     * @param[code] - corresponding code
     * @see[Code]
     */
    constructor(message: String, code: Code) : super(message) {
        this.code = code
    }


}
