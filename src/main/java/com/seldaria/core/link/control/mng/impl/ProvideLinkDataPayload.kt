/*
 * Holds LCPacket::payload as a module-internal function value for reuse.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket

internal val payloadReference = LCPacket::payload
