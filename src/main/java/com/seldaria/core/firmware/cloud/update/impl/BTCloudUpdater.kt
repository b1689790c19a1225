/*
 * Implements CloudUpdater for a connected device. It reads the device model and firmware version
 * over the device link and asks the update server for the latest image of that platform. It then
 * downloads the image and streams it to the device through FirmwareUploader, emitting flashing
 * progress. Operations are rebuilt from getters, so each subscription makes fresh device and
 * network calls. A BehaviorSubject holds the current State: each stage pushes its state when
 * subscribed, and the public methods reset it to IDLE in doFinally after success, error or
 * disposal.
 */
package com.seldaria.core.firmware.cloud.update.impl

import com.seldaria.core.device.controller.Device
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.model.DeviceModel
import com.seldaria.core.device.model.Setting
import com.seldaria.core.firmware.cloud.service.FirmwareApiService
import com.seldaria.core.firmware.cloud.update.CloudUpdater
import com.seldaria.core.firmware.cloud.update.model.UpdateCheckResult
import com.seldaria.core.firmware.fwdl.controller.FirmwareUpdateSource
import com.seldaria.core.firmware.fwdl.controller.FirmwareUploader
import com.seldaria.core.firmware.model.FirmwareInfo
import com.seldaria.http.contentFileName
import com.seldaria.http.contentLength
import com.seldaria.util.log.kt.dlog
import com.seldaria.util.log.kt.elog
import com.seldaria.util.log.kt.ilog

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import okhttp3.ResponseBody

import retrofit2.Response
import com.seldaria.util.log.kt.wlog

/**
 * Each flash gives the single uploader a new source and listener, so one uploader serves one flash
 * at a time.
 */
class BTCloudUpdater internal constructor(
        val device: Device,
        val uploader: FirmwareUploader,
        val service: FirmwareApiService
) : CloudUpdater {

    /**
     * Starts at IDLE, and BehaviorSubject replays its latest value, so every new state subscriber
     * receives the current state at once.
     */
    internal val stateSubject = BehaviorSubject.createDefault<CloudUpdater.State>(CloudUpdater.State.IDLE)

    // -- op creators -----------------------------------------------------------------------------

    // gets an update check result pairing the device firmware info with the latest image info.
    internal val checkSingle: Single<UpdateCheckResult>
        get() {
            // The callers read this getter inside defer, so the blocking connection check runs
            // once per subscription.
            if (device.currentConnectionState != HardwareConnection.State.CONNECTED) {
                elog("BTCloudUpdater", "can't check for update, device is not connected.")
                return Single.error(Exception("device is not connected."))
            }
            // The steps run in order: the normalized model, then the cloud's latest info for it,
            // then the device version labelled with the cloud record's platform. The result pairs
            // the device info first and the latest info second. A failure at any step ends the
            // Single with that step's wrapped error.
            return deviceModelSingle
                    .doOnSuccess { dlog("BTCloudUpdater", "retrieving update information for model '$it'...")}
                    .flatMap { getSingleForLatestImage(it) }
                    .doOnSuccess { dlog("BTCloudUpdater", "latest version is '${it.versionString}', checking device version...")}
                    .flatMap { latest -> getSingleForDeviceImageInfo(latest.platform)
                            .map { dev -> Pair(dev, latest) } }
                    .doOnSuccess { dlog("BTCloudUpdater", "device version is '${it.first.versionString}'")}
                    .map { UpdateCheckResult(it.first, it.second)}
        }

    /**
     * Normalizes the MODEL reply, so a case variant maps to the known model and an unrecognized
     * model is logged and treated as MK1.
     */
    internal val deviceModelSingle: Single<String>
        get() {
            return device.model
                    .map { DeviceModel.modelStringOrDefault(it) }
                    .onErrorRethrowWrapped("an error occurred checking the device model.")
                    .doOnSubscribe { dlog("BTCloudUpdater", "checking device model...") }
        }

    // gets an observable representing the flashing of a firmware image. The observable will emit
    // progress values to observers.
    internal fun getFirmwareUploadObservable(source: FirmwareUpdateSource): Observable<Int> {
        // Observable.create runs this block once per subscription. The listener forwards progress
        // and detaches itself on error or completion, so later callbacks never reach a finished
        // emitter.
        return Observable.create { emitter ->
            uploader.setUpdateSource(source)
            uploader.setListener(object: FirmwareUploader.Listener {
                override fun onProgressUpdate(progress: Int) {
                    emitter.onNext(progress)
                }
                override fun onError(message: String) {
                    uploader.setListener(null)
                    emitter.onError(Exception("an error occurred while flashing the device: $message"))
                }
                override fun onComplete() {
                    uploader.setListener(null)
                    emitter.onComplete()
                }
                override fun onStateChanged(state: FirmwareUploader.State) { /* do nothing */ }
            })
            // The upload is started only after the listener is set, so no progress callback
            // arrives unobserved.
            uploader.startUpdate(false)
        }
    }

    // platform: "MK1", "MK2" or "BSOM"
    internal fun getImageDownloadObservable(platform: String): Observable<Response<ResponseBody>> {
        // The match is case-sensitive, so "mk1" is rejected. An unknown platform returns an error
        // Observable rather than throwing, so the failure still reaches onError.
        return when(platform) {
            "MK1" -> mk1Download
            "MK2" -> mk2Download
            "BSOM" -> bsomDownload
            else -> Observable.error(Exception("unknown platform '$platform'"))
        }
    }

    /**
     * Each read builds a new Retrofit call. Transport errors are wrapped with the server message,
     * but a non-2xx download still arrives as a Response and must be checked by the caller.
     */
    private val mk1Download get() = service.mk1DownloadImage().onErrorRethrowWrappedServiceError()
    private val mk2Download get() = service.mk2DownloadImage().onErrorRethrowWrappedServiceError()
    private val bsomDownload get() = service.bsomDownloadImage().onErrorRethrowWrappedServiceError()
    /**
     * singleOrError turns the one-item metadata stream into a Single. An empty stream fails with
     * NoSuchElementException, which is then wrapped.
     */
    private val mk1Latest get() = service.mk1Latest().singleOrError().onErrorRethrowWrappedServiceError()
    private val mk2Latest get() = service.mk2Latest().singleOrError().onErrorRethrowWrappedServiceError()
    private val bsomLatest get() = service.bsomLatest().singleOrError().onErrorRethrowWrappedServiceError()

    // gets a single mapped to a FirmwareInfo object representing the latest
    // available image for a given model. model: "MK1" "MK2" or "BSOM"
    internal fun getSingleForLatestImage(model: String): Single<FirmwareInfo> {
        // This uses the same case-sensitive mapping as the download lookup. In checkSingle the
        // model has already been normalized by deviceModelSingle.
        return when(model) {
            "MK1" -> mk1Latest
            "MK2" -> mk2Latest
            "BSOM" -> bsomLatest
            else -> Single.error(Exception("unknown device model '$model'"))
        }
    }

    /**
     * The model argument only labels the result: it is normalized and lowercased into the platform
     * field. The version numbers come from the device's FIRMWARE_VERSION reply.
     */
    internal fun getSingleForDeviceImageInfo(model: String): Single<FirmwareInfo> {
        val modelString = DeviceModel.modelStringOrDefault(model)
        return device.get(Setting.FIRMWARE_VERSION)
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    // throw an exception if the device query didn't return a valid byte array.
                    if (it !is ByteArray || it.size != 3) {
                        // Exactly three bytes are required because makeDeviceFirmwareInfo reads
                        // indexes 0 to 2 as major, minor and revision. For example, bytes 2, 1, 7
                        // give "2.1.7". Bytes are signed, so a byte above 127 becomes negative.
                        // Throwing here turns into onError, which is then wrapped.
                        throw Exception("device response was invalid.")
                    }
                }
                .map { makeDeviceFirmwareInfo(modelString.lowercase(), it as ByteArray) }
                .onErrorRethrowWrapped("an error occurred checking the device firmware version.")
    }

    /**
     * Fails with "already up to date" before any download when updateRequired is false. The state
     * moves CHECKING_FOR_UPDATE, DOWNLOADING_UPDATE, FLASHING_UPDATE as each stage is subscribed;
     * the reset to IDLE is done by updateFirmware.
     */
    internal val updateObservable: Observable<Int>
        get() {
            return checkSingle
                    .doOnSuccess { if(!it.updateRequired) throw Exception("the device firmware is already up to date.") }
                    .doOnSubscribe { stateSubject.onNext(CloudUpdater.State.CHECKING_FOR_UPDATE) }
                    .flatMapObservable { res -> getImageDownloadObservable(res.latestInfo.platform)
                            .map { resp -> Pair(resp, res) }
                            .doOnSubscribe { stateSubject.onNext(CloudUpdater.State.DOWNLOADING_UPDATE) }
                    }
                    .map { pair ->
                        val response = pair.first
                        // The cloud record picks the image to download and supplies the version
                        // reported by the upload source.
                        val info = pair.second.latestInfo

                        // Retrofit raises no error for a non-2xx reply here, so the status is
                        // checked and turned into an error that carries the code, for example 404.
                        if(!response.isSuccessful) {
                            elog("BTCloudUpdater", "updateFirmware(): image download failed (${response.code()})")
                            throw Exception("image download failed (code = ${response.code()}).")
                        }

                        val headers = response.raw().headers()
                        dlog("BTCloudUpdater", "image downloaded: '${headers.contentFileName}' (${headers.contentLength} B)")
                        // CloudUpdateSource reads the whole body into memory in its constructor,
                        // on the thread running this map. The download therefore finishes before
                        // flashing starts. A null body ends the stream with an error.
                        CloudUpdateSource(response.body()?.source() ?: throw Exception("download response body was corrupt or missing."), info)

                    }.flatMap {
                        getFirmwareUploadObservable(it)
                                .doOnSubscribe { stateSubject.onNext(CloudUpdater.State.FLASHING_UPDATE) }
                    }
        }

    // -- Updater Interface -----------------------------------------------------------------------

    override val state get() = stateSubject.value ?: CloudUpdater.State.IDLE

    /**
     * Returns the subject itself, so subscribers receive the current state immediately and then
     * each change.
     */
    override fun getStateObservable(): Observable<CloudUpdater.State> = stateSubject

    /**
     * defer rebuilds the chain per subscription, so each subscriber triggers its own check,
     * download and flash. doFinally returns the state to IDLE after completion, error or disposal.
     */
    override fun updateFirmware(): Observable<Int> {
        return Observable.defer {
            ilog("BTCloudUpdater", "starting OTA update...")
            return@defer updateObservable
                    .doOnComplete { ilog("BTCloudUpdater", "OTA update completed.") }
                    .doFinally { stateSubject.onNext(CloudUpdater.State.IDLE) }
        }
    }

    /**
     * This path skips the connection check and the version comparison, and fetches the BSOM image
     * and the latest BSOM metadata together. zip subscribes to both at once and pairs the first
     * item of each. The state goes straight to DOWNLOADING_UPDATE.
     */
    override fun recoverBSOM(): Observable<Int> {
        return Observable.defer {
            val downloadObservable = getImageDownloadObservable("BSOM")
            val versionSingle = getSingleForLatestImage("BSOM")

            return@defer Observable.zip(
                    downloadObservable,
                    versionSingle.toObservable(),
                    BiFunction { t1: Response<ResponseBody>, t2: FirmwareInfo -> t1 to t2 }
            ).doOnSubscribe {
                stateSubject.onNext(CloudUpdater.State.DOWNLOADING_UPDATE)
            }.map { pair ->

                val response = pair.first
                // The metadata supplies the version that the upload source reports.
                val info = pair.second

                if(!response.isSuccessful) {
                    elog("BTCloudUpdater", "recoverBSOM(): image download failed (${response.code()})")
                    throw Exception("image download failed (code = ${response.code()}).")
                }

                val headers = response.raw().headers()
                dlog("BTCloudUpdater", "image downloaded: '${headers.contentFileName}' (${headers.contentLength} B)")
                CloudUpdateSource(response.body()?.source() ?: throw Exception("download response body was corrupt or missing."), info)
            }.flatMap {
                getFirmwareUploadObservable(it)
                        .doOnSubscribe { stateSubject.onNext(CloudUpdater.State.FLASHING_UPDATE) }
            }.doFinally { stateSubject.onNext(CloudUpdater.State.IDLE) }
        }
    }

    /**
     * Only reports whether an update is needed; nothing is downloaded. The state is IDLE again
     * after the result or error.
     */
    override fun checkForUpdate(): Single<UpdateCheckResult> {
        return Single.defer {
            ilog("BTCloudUpdater", "checking for update...")
            return@defer checkSingle
                      .doOnSubscribe { stateSubject.onNext(CloudUpdater.State.CHECKING_FOR_UPDATE) }
                      .doOnSuccess { ilog("BTCloudUpdater", "${if(it.updateRequired) "update available" else "device up to date"}") }
                      .doFinally { stateSubject.onNext(CloudUpdater.State.IDLE) }
        }
    }

    /**
     * Unlike checkSingle, the version is labelled with the device's own normalized model rather
     * than the cloud record's platform. The connection check runs at subscription because it sits
     * inside defer.
     */
    override fun checkDeviceVersion(): Single<FirmwareInfo> {
        return Single.defer {
            if(HardwareConnection.State.CONNECTED != device.currentConnectionState) {
                val exception = Exception("device is not connected.")
                elog("BTCloudUpdater", "can't check device version, ${exception.message}")
                return@defer Single.error(exception)
            }
            ilog("BTCloudUpdater", "checking device version...")
            return@defer deviceModelSingle
                    .doOnSuccess { dlog("BTCloudUpdater", "model is '$it', checking firmware version...") }
                    .flatMap { getSingleForDeviceImageInfo(it) }
                    .doOnSubscribe { stateSubject.onNext(CloudUpdater.State.CHECKING_DEVICE_VERSION) }
                    .doOnSuccess { ilog("BTCloudUpdater", "device version is ${it.versionString}") }
                    .doFinally { stateSubject.onNext(CloudUpdater.State.IDLE) }
        }
    }
}

/**
 * Matches the three known models case-insensitively and returns each model's canonical string. Any
 * other text is logged and mapped to MK1.
 */
fun DeviceModel.modelStringOrDefault(source: String): String {
    val bearID = when {
        DeviceModel.MK1.toString().equals(source, true) -> DeviceModel.MK1.toString()
        DeviceModel.MK2.toString().equals(source, true) -> DeviceModel.MK2.toString()
        DeviceModel.BSOM.toString().equals(source, true) -> DeviceModel.BSOM.toString()
        else -> {
            wlog(TAG, "modelStringOrDefault: malformed model '$source', using MK1'")
            DeviceModel.MK1.toString()
        }
    }
    return bearID
}

const val TAG = "BTCloudUpdater"
