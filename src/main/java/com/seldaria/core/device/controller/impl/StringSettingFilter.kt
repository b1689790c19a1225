/*
 * RxJava predicate that passes only packets whose setting equals the one given at construction.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.protocol.BHP
import io.reactivex.functions.Predicate

class StringSettingFilter(private val setting: Setting) : Predicate<BHP.Packet> {
    override fun test(packet: BHP.Packet): Boolean =
            setting == packet.setting
}
