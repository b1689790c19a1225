/*
 * Bound reference that returns a packet's raw payload bytes, with no decoding.
 */
package com.seldaria.core.device.controller.impl

import com.seldaria.core.device.protocol.BHP

val RawPayloadGetter: (BHP.Packet) -> ByteArray = BHP.Packet::payload
