package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.protocol.BHP
import e0.b.v.h

class ResponseSettingMatcher(private val setting: Setting) : h<BHP.Packet> {
    /**
     * The match uses setting equality only, so any packet for this setting passes whatever its
     * event or payload.
     */
    override fun test(packet: BHP.Packet): Boolean {
        return setting == packet.setting
    }
}
