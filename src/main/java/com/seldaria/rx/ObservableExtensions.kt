/*
 * Turns a stream of raw byte arrays into streams of typed packets. Each helper drops the arrays
 * that its packet type's check rejects and parses the rest.
 */
package com.seldaria.rx

import com.seldaria.core.link.arp.protocol.ARPacket
import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.network.protocol.NDPacket
import io.reactivex.Observable

/**
 * Is internal, unlike the LC and ND helpers, so only this module can call it.
 */
internal fun Observable<ByteArray>.filterMapARPackets(): Observable<ARPacket> =
    filter(ARPacket.Companion::isARPacket).map(ARPacket.Companion::fromBytes)

fun Observable<ByteArray>.filterMapLCPackets(): Observable<LCPacket> =
    filter(LCPacket.Companion::isLCPacket).map(LCPacket.Companion::fromBytes)

fun Observable<ByteArray>.filterMapNDPackets(): Observable<NDPacket> =
    filter(NDPacket.Companion::isNDPacket).map(NDPacket.Companion::fromBytes)
