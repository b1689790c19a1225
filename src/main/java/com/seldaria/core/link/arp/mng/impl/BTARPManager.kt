package com.seldaria.core.link.arp.mng.impl

import com.seldaria.core.link.arp.model.ArpException
import com.seldaria.core.link.control.model.LinkException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.SingleSource
import java.util.concurrent.TimeoutException

/**
 * Maps a link failure during broadcast to an ARP broadcast error; any other error is rethrown as an unknown ARP error.
 */
internal fun Throwable.resumeFromBroadcastError(): CompletableSource {
    // Only a LinkException becomes a returned error. Any other error is thrown from this function
    // rather than returned, with the original kept as the cause.
    when (this) {
        is LinkException -> return Completable.error(ArpException.broadcastFailed)
        else -> throw ArpException("Unknown error occurred during broadcast", this, ArpException.Code.UNKNOWN)
    }
}

/**
 * Maps a timeout during resolution to an ARP resolve timeout error; other errors are passed on unchanged.
 */
internal fun Throwable.resumeFromResolveError(): SingleSource<out Int?> {
    // Only timeouts are wrapped, keeping the TimeoutException as the cause. All other errors keep
    // their original type for callers to inspect.
    return when (this) {
        is TimeoutException -> Single.error(ArpException.resolveTimeout(this))
        else -> Single.error(this)
    }
}
