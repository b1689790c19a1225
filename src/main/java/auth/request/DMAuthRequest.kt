package auth.request

/**
 * The provisioning request: the phone's identity (IMEI, network operator), the app and the
 * firmware, sent as encrypted JSON in the provisioning path. Unset fields go out as JSON nulls.
 */
class DMAuthRequest {
    var imei: String? = null
    var mcc: String? = null
    var mnc: String? = null
    var appName: String? = null
    var pkgName: String? = null
    var vCode: String? = null
    var vname: String? = null
    var firmware: String? = null
    var dmFirmware: String? = null
    var protocolId: String? = null
    var model: String? = null
}
