/*
 * Serializes a group invite as the group id in big-endian bytes, followed directly by the bytes of
 * the group name. The name has no length prefix or terminator, so a reader must take everything
 * after the id as the name.
 */
package com.seldaria.core.application.messaging.mng.impl

import com.seldaria.core.application.messaging.model.GroupInvite
import com.seldaria.util.ByteUtils
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder

class GroupInviteMessage(
    targetAddress: Int,
    senderAddress: Int,
    senderName: String,
    senderMetaData: ByteArray,
    enqueueFunction: (BTMessage<GroupInvite>) -> Unit = {}
) : BTMessage<GroupInvite>(
    targetAddress,
    senderAddress,
    senderName,
    senderMetaData,
    enqueueFunction
) {
    override var body: GroupInvite = GroupInvite.EMPTY
    override var rssi = 0
    override var snr = 0

    override val bytes: ByteArray get() {
        ByteArrayOutputStream().use { os ->
            os.write(ByteUtils.intToBytes(body.groupId, ByteOrder.BIG_ENDIAN))
            // Kotlin's toByteArray defaults to UTF-8, so a name such as "Team" adds four bytes.
            os.write(body.groupName.toByteArray())// attach group name
            return os.toByteArray()
        }
    }

    override fun toString(): String {
        return "GroupInviteMessage(target=${targetAddress}, sender=${senderAddress}, name='${senderName}', metaData=${senderMetaData.size}B, body=${body})"
    }

}
