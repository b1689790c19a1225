/*
 * Tests a packet by comparing its setting with the Setting given at construction; only an equal
 * setting passes, whatever the event.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.protocol.BHP
import io.reactivex.functions.Predicate

class ResponseSettingMatcher(private val setting: Setting) : Predicate<BHP.Packet> {
    override fun test(packet: BHP.Packet): Boolean {
        return setting == packet.setting
    }
}
