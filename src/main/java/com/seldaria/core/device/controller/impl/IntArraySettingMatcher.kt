/*
 * Filters packets down to those whose setting equals the Setting passed in; the payload type is
 * not checked here.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.protocol.BHP
import io.reactivex.functions.Predicate

class IntArraySettingMatcher(private val setting: Setting) : Predicate<BHP.Packet> {
    override fun test(packet: BHP.Packet): Boolean {
        return setting == packet.setting
    }
}
