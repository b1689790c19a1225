/*
 * Holds the LCPacket::isLinkRequest extension as a module-internal function value for reuse.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.isLinkRequest

internal val isLinkRequestReference = LCPacket::isLinkRequest
