package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.protocol.BHP
import e0.b.v.h

class BooleanSettingMatcher(private val setting: Setting) : h<BHP.Packet> {
    /**
     * This check is the same as ResponseSettingMatcher; only the packet's setting is compared.
     */
    override fun test(packet: BHP.Packet): Boolean {
        return setting == packet.setting
    }
}
