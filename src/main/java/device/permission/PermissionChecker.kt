package device.permission

import io.reactivex.Single

/**
 * Checks and requests runtime permissions; a request answers with the grant of each permission.
 */
interface PermissionChecker {
    fun hasPermission(permission: PermissionType): Boolean
    fun requestPermissions(requestCode: Int, vararg permissions: PermissionType): Single<Map<PermissionType, Boolean>>
}
