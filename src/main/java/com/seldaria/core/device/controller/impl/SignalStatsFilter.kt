/*
 * Stateless predicate, so a single object is enough; it passes only Setting.SIGNAL_STATS packets.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.model.Setting
import com.seldaria.core.device.protocol.BHP
import io.reactivex.functions.Predicate

object SignalStatsFilter : Predicate<BHP.Packet> {
    override fun test(packet: BHP.Packet): Boolean =
            Setting.SIGNAL_STATS == packet.setting
}
