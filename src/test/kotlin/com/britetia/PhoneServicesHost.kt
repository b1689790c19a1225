package com.britetia

import android.app.Application
import com.britetia.csmlib.CSMServiceProvider
import com.britetia.spcclib.SPCCServiceProvider
import com.britetia.xpandservice.XpandManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowServiceManager

/** Registers the phone's vendor services with Robolectric and drops the handles the library cached from earlier ones. */
fun registerPhoneServices(app: Application = RuntimeEnvironment.getApplication(), phone: PhoneServices = PhoneServices(app)): PhoneServices {
    XpandManager.sXpandMgr = null
    SPCCServiceProvider.me = null
    CSMServiceProvider.me = null
    phone.register(ShadowServiceManager::addBinderService) { name, service ->
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService(name, service)
    }
    return phone
}
