package com.britetia.xpandservice

import com.britetia.xpandservice.csm.IChannelSelectManager
import com.britetia.xpandservice.directmode.IDirectMode
import com.britetia.xpandservice.donorradio.IDonorRadio

/**
 * Stand-in for the phone's Xpand system service ("xpand_service"): hands out the direct-mode manager
 * of the radio module on the accessory port. This phone has no donor radio and no channel-select manager.
 */
class XpandService(private val directMode: IDirectMode) : IXpandService.Stub() {
    override fun getDirectModeManager(): IDirectMode = directMode
    override fun getDonorRadioManager(): IDonorRadio? = null
    override fun getChannelSelectManager(): IChannelSelectManager? = null
}
