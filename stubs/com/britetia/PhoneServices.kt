package com.britetia

import android.content.Context
import android.os.IInterface
import com.britetia.csmlib.CSMServiceProvider
import com.britetia.spcclib.SPCCServiceProvider
import com.britetia.spccservice.CsmService
import com.britetia.spccservice.SpccService
import com.britetia.spccservice.aidl.ICSMServiceInterface
import com.britetia.spccservice.aidl.IServiceInterface
import com.britetia.xpand.XpandDMService
import com.britetia.xpandservice.IXpandService
import com.britetia.xpandservice.XpandManager
import com.britetia.xpandservice.XpandService
import com.britetia.xpandservice.directmode.DirectModeService
import com.seldaria.core.device.controller.HardwareConnection
import com.seldaria.core.device.controller.emu.SeldariaEmulator

/**
 * Stand-in for the phone that hosts the vendor's system services: builds them around one radio module
 * (an emulated radio that powers up within the 2 s the app waits) and hands each to the host under the
 * name the library looks up.
 */
class PhoneServices(
    context: Context,
    radio: HardwareConnection = SeldariaEmulator(false, SeldariaEmulator.Config(connectDelayRange = 100L..1000L)),
) {
    val directMode = DirectModeService(radio)
    val xpand = XpandService(directMode)
    val legacyDm = XpandDMService(radio)
    val spcc = SpccService(context)
    val csm = CsmService()

    /** [addService] registers a named binder service (the ServiceManager), [addSystemService] a Context system service. */
    fun register(addService: (String, Class<out IInterface>, IInterface) -> Unit, addSystemService: (String, Any) -> Unit) {
        addService(XpandManager.REMOTE_SERVICE_NAME, IXpandService::class.java, xpand)
        addService(SPCCServiceProvider.SPCC_SERVICE, IServiceInterface::class.java, spcc)
        addService(CSMServiceProvider.CSM_SERVICE, ICSMServiceInterface::class.java, csm)
        addSystemService("dm_service", legacyDm)
    }
}
