/*
 * Defines an exception that carries a Code next to its message, so callers can branch on the kind
 * of failure without parsing text. The companion factories build a new instance on every call,
 * each pairing a fixed message with its matching Code.
 */
package com.seldaria.core.link.control.model

class LinkException(
    message: String,
    val code: Code
) : Exception(message) {

    companion object {
        fun getNotInitialized() =
                LinkException(
                        "LinkManager is not initialized",
                        LinkException.Code.NOT_INITIALIZED
                )

        fun getDeviceError() =
                LinkException(
                        "Error communicating with device.",
                        LinkException.Code.DEVICE_ERROR
                )

        fun getBusy() =
                LinkException(
                        "LinkManager is busy. (is another link already open?)",
                        LinkException.Code.BUSY
                )

        fun getSyncFailed() =
                LinkException(
                        "Link synchronization failed.",
                        LinkException.Code.SYNC_FAILURE
                )
    }

    /**
     * Holds one value per companion factory, and the factories are the only place here that set
     * them.
     */
    enum class Code {
        NOT_INITIALIZED,

        DEVICE_ERROR,

        BUSY,

        SYNC_FAILURE
    }
}
