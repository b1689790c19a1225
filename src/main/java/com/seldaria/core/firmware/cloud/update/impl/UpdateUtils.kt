package com.seldaria.core.firmware.cloud.update.impl

import com.seldaria.core.firmware.model.FirmwareInfo
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Each byte is read as signed, so 0x80 and above become negative numbers. At least three bytes are
 * required, otherwise an IndexOutOfBoundsException is thrown. For example, bytes [1, 4, 2] give
 * 1.4.2, and any bytes after the third are still appended to versionString.
 */
internal fun makeDeviceFirmwareInfo(model: String, versionBytes: ByteArray) =
    versionBytes.map { it.toInt() }.let { versionList ->
        FirmwareInfo(
            platform = model,
            majorVersion = versionList[0],
            minorVersion = versionList[1],
            revision = versionList[2],
            versionString = versionList.joinToString(".") { it.toString() }
        )
    }

/** Wrap the given [Throwable] in an Exception with the message [msg] */
internal fun wrapError(msg: String, cause: Throwable): Throwable = Exception(msg, cause)

/**
 * Wrap any errors thrown by this [Single] chain with a new exception containing the
 * message [msg].
 */
internal fun <T> Single<T>.onErrorRethrowWrapped(msg: String): Single<T> = onErrorResumeNext { Single.error(wrapError(msg, it)) }

/**
 * Wrap any errors thrown by this [Single] chain with a new exception containing the
 * message "an error occurred communicating with the update server."
 */
internal fun <T> Single<T>.onErrorRethrowWrappedServiceError(): Single<T> =
    onErrorRethrowWrapped("an error occurred communicating with the update server.")

/**
 * Wrap any errors thrown by this [Observable] chain with a new exception containing the
 * message [msg].
 */
internal fun <T> Observable<T>.onErrorRethrowWrapped(msg: String): Observable<T> =
    onErrorResumeNext { t: Throwable -> Observable.error(wrapError(msg, t)) }

/**
 * Wrap any errors thrown by this [Observable] chain with a new exception containing the
 * message "an error occurred communicating with the update server."
 */
internal fun <T> Observable<T>.onErrorRethrowWrappedServiceError(): Observable<T> =
    onErrorRethrowWrapped("an error occurred communicating with the update server.")
