package shared.util.map.helpers

import android.content.Context
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import common.ext.core.helpers.ChoiceUtils

/**
 * Map helpers the maps screen calls: the device's location engine, camera updates, value choice.
 */
object MapHelpers {
    @JvmStatic fun getBestLocationEngine(context: Context): LocationEngine = LocationEngineProvider.getBestLocationEngine(context)

    @JvmStatic fun newCameraPosition(position: CameraPosition): CameraUpdate = CameraUpdateFactory.newCameraPosition(position)

    @JvmStatic fun <T> choose(flag: Boolean, ifTrue: T, ifFalse: T): T = ChoiceUtils.choose(flag, ifTrue, ifFalse)
}
