/*
 * Holds LCPacket::isLinkData as a module-internal function value for reuse.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.core.link.control.protocol.LCPacket
import com.seldaria.core.link.control.protocol.ext.isLinkData

internal val isLinkDataReference = LCPacket::isLinkData
