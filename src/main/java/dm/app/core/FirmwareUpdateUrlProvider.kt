package dm.app.core

import com.seldaria.core.firmware.cloud.service.FirmwareApiService

/**
 * The firmware update server's base URL for the radio SDK (set in DMApp as
 * SeldariaPlugins.firmwareUpdateServiceUrlProvider). The setting [URL_PROPERTY] points it at
 * another server, e.g. one on this machine; without it the SDK's production server is used.
 */
object FirmwareUpdateUrlProvider : () -> String {

    const val URL_PROPERTY = "directmode.firmware.url"

    override fun invoke(): String = System.getProperty(URL_PROPERTY, FirmwareApiService.BaseUrls.PRODUCTION)
}
