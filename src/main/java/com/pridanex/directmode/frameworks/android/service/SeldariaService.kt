package com.pridanex.directmode.frameworks.android.service

import app.devicecontrol.CoreServices
import com.norralia.aina.ptt.domain.manager.AinaAccessoryManager
import com.norralia.aina.ptt.domain.model.AinaButtonEvent
import com.seldaria.Seldaria
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The Seldaria radio as the DM service uses it, with the PTT accessory of [vendor] if one is
 * attached.
 */
open class SeldariaService(
    private val vendor: VendorId = VendorId.NO_VENDOR,
    private val accessory: AinaAccessoryManager? = null
) : CoreServices() {

    open val isConnected: Boolean get() = Seldaria.sharedInstance().connected()

    /** True when the radio is Seldaria's own, not a vendor accessory. */
    open val isSeldaria: Boolean get() = vendor == VendorId.NO_VENDOR

    open val pttKeyObservable: Observable<AinaButtonEvent>
        get() = accessory?.buttonEventsObservable ?: Observable.never()

    fun supportsVendor(id: VendorId): Single<Boolean> = Single.just(id == vendor)

    /**
     * A vendor accessory is told to hand its PTT key to the app in the background; the phone's own
     * radio has nothing to switch, its key presses arrive on [pttKeyObservable] either way.
     */
    open fun enableBackgroundPtt(): Completable = switchVendorPtt()

    open fun disableBackgroundPtt(): Completable = switchVendorPtt()

    private fun switchVendorPtt(): Completable = supportsVendor(VendorId.NO_VENDOR).flatMapCompletable { noVendor ->
        if (noVendor) Completable.complete() else Completable.error(UnsupportedOperationException("background PTT for $vendor"))
    }
}
