/*
 * Passes only packets whose setting equals the Setting given at construction, using Setting's own
 * equals; usable as an RxJava Predicate.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.protocol.BHP
import io.reactivex.functions.Predicate

class BooleanSettingMatcher(private val setting: Setting) : Predicate<BHP.Packet> {
    override fun test(packet: BHP.Packet): Boolean {
        return setting == packet.setting
    }
}
