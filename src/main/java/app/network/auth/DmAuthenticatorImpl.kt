/*
 * Fetches an authentication response by building a request from device identity, network operator
 * and build details. The request is serialized to JSON with nulls kept, encrypted, URL-encoded and
 * sent through ProvisioningApi. All of this work is deferred to subscription time and runs on the
 * io scheduler. Success is mapped by AuthResponseMapper, and failure is replaced by the stream
 * AuthErrorWrapper returns. Results are delivered on the main thread with errors delayed.
 */
package app.network.auth

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.common.AppUtils
import app.crypto.AesEncryptor
import device.state.DeviceModel2
import app.device.pridanex.PridanexPhoneManager
import app.rx.scheduler.SchedulerUtils
import app.service.auth.AuthResponseSource
import app.service.auth.ProvisioningApi
import auth.request.DMAuthRequest
import com.google.gson.GsonBuilder
import com.pridanex.directmode.R
import com.pridanex.directmode.domain.network.auth.model.response.DMAuthResponse
import com.britetia.spcclib.SPCCServiceProvider
import com.britetia.spcclib.scout.network.SPCCScoutNetworkManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import com.pridanex.directmode.domain.network.auth.model.response.DMAuthEncryptResponse
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * <c>AuthResponse</c> source.
 */
internal class DmAuthenticatorImpl(context: Context, private val api: ProvisioningApi) :
        AuthResponseSource {

    val owner = context.toString()

    private val contextRef = WeakReference(context)

    init {
        AppUtils.logInfo("AndroidDMAuthenticator", "init (owner = $owner)")
    }

    override fun loadAuthResponse(): Observable<DMAuthResponse> {

        // defer reads the context and identifiers at each subscription rather than once. An
        // exception thrown in this block reaches the subscriber as an error.
        val result = Observable.defer<DMAuthResponse> {

            val request = DMAuthRequest()

            var imei = ""

            // Throws NullPointerException if the context was collected, which ends the stream with
            // an error.
            val context = contextRef.get()!!

            // Holds MCC followed by MNC, for example "310260", or is empty when no
            // TelephonyManager is available.
            val mnc_mcc: String =
                    ContextCompat.getSystemService(context, TelephonyManager::class.java)?.networkOperator ?: ""

            // Check if it's emulator?
            if (DeviceModel2.EMULATOR == PridanexPhoneManager.detectModel()) {
                // Emulators get a fixed identifier and, below, a fixed model string.
                imei = "015140000000676"
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val spccConnector = SPCCServiceProvider.get(context.applicationContext)
                if (spccConnector != null) {
                    // The returned service is cast, so an object of another type throws
                    // ClassCastException. If the provider is null, imei stays empty.
                    val spccManager = spccConnector.getSpccService(14) as SPCCScoutNetworkManager
                    imei = spccManager.getImei(0) ?: ""
                }
            } else {
                val tm = ContextCompat.getSystemService(context, TelephonyManager::class.java)

                if (tm != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        imei = tm.deviceId
                    } else {
                        val phoneType = tm.phoneType
                        if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                            var temp1 = tm.getImei(0) ?: ""
                            var temp2 = tm.getImei(1) ?: ""
                            // all-zero IMEIs count as missing
                            if (temp1 == "000000000000000") temp1 = ""
                            if (temp2 == "000000000000000") temp2 = ""
                            // Picks the longer of the two slot values. For example, "" against a
                            // 15-digit value picks the 15-digit one, and on equal lengths slot 1
                            // wins.
                            imei = if (temp1.length > temp2.length) temp1 else temp2
                        } else if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                            val temp1 = tm.getMeid(0) ?: ""
                            val temp2 = tm.getMeid(1) ?: ""

                            // Phone types other than GSM and CDMA leave imei empty.
                            imei = if (temp1.length > temp2.length) temp1 else temp2
                        }
                    }
                }
            }

            request.apply {
                this.imei = imei
                // "310260" splits into mcc "310" and mnc "260", and "23410" splits into "234" and
                // "10". A non-empty operator shorter than three characters makes substring throw.
                this.mcc = if (mnc_mcc.isNotEmpty()) mnc_mcc.substring(0, 3) else ""   // plmn : ( mcc + mnc )
                this.mnc = if (mnc_mcc.isNotEmpty()) mnc_mcc.substring(3) else ""
                appName = context.getString(R.string.app_name)
                pkgName = "com.pridanex.directmode"
                vCode = 50103.toString()
                vname = "5.1.0"
                // Slashes in the fingerprint become underscores, so "a/b/c" is sent as "a_b_c".
                firmware = Build.FINGERPRINT.replace('/', '_')
                dmFirmware = ""
                protocolId = "0.1"
                model = if (DeviceModel2.EMULATOR === PridanexPhoneManager.detectModel()) "XP5800" else Build.MODEL    // fixed model on emulator
            }

            // serializeNulls writes null fields as JSON null instead of dropping them.
            val gson = GsonBuilder()
                    .serializeNulls()
                    .create()

            // check MCC & MNC
            request.mcc?.takeIf { s -> (s.isNotEmpty() && s.length != 3) }
                    ?.let { s -> throw IllegalArgumentException("invalid MCC: $s") }
            // An operator string such as "3102" yields mnc "2", whose length 1 is outside 2..3, so
            // the request is rejected before encryption.
            request.mnc?.takeIf { s -> (s.isNotEmpty() && s.length !in 2..3) }
                    ?.let { s -> throw IllegalArgumentException("invalid MNC: $s") }

            val json = gson.toJson(request)

            val encryptedReq = AesEncryptor.instance.encrypt(json)

            // The ciphertext is trimmed and then percent-encoded as UTF-8, so reserved characters
            // such as '+', '/' or '=' are escaped.
            val encodedPlmn = URLEncoder.encode(encryptedReq.trim(), StandardCharsets.UTF_8.name())

            val response = api
                    .fetchProvisioning(encodedPlmn)
                    .map(AuthResponseMapper.INSTANCE as Function<DMAuthEncryptResponse, DMAuthResponse>) // Success
                    .onErrorResumeNext(AuthErrorWrapper.INSTANCE as Function<Throwable, Observable<DMAuthResponse>>) // Failure
                    .subscribeOn(Schedulers.io())  // force use io thread.

            // delayError = true lets values already emitted reach the main thread before the
            // error.
            SchedulerUtils.observeOnMainThread(oSource = response, delayError = true)
        }.subscribeOn(Schedulers.io())

        // The outer subscribeOn(io) runs the deferred block, including the identifier reads and
        // encryption, off the main thread.
        return SchedulerUtils.observeOnMainThread(oSource = result, delayError = true)
    }
}
