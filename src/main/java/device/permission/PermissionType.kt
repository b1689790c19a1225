package device.permission

import android.Manifest

/**
 * The runtime permissions the app asks for.
 */
enum class PermissionType {
    READ_PHONE_STATE,
    RECORD_AUDIO,
    ACCESS_FINE_LOCATION
}

fun PermissionType.toManifestPermission(): String = when (this) {
    PermissionType.READ_PHONE_STATE -> Manifest.permission.READ_PHONE_STATE
    PermissionType.RECORD_AUDIO -> Manifest.permission.RECORD_AUDIO
    PermissionType.ACCESS_FINE_LOCATION -> Manifest.permission.ACCESS_FINE_LOCATION
}
