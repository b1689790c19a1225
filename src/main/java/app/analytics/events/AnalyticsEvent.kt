/*
 * Builds analytics events as a closed hierarchy in which each event passes a name and key/value
 * properties up to Request as a map. Message and group-invitation events add a shared name prefix,
 * and message events also record the message's type name and data size.
 */
package app.analytics.events

import app.groups.GroupType
import app.messages.Message2 as Message
import app.power.UpdatePriority

/**
 * Properties become a map through toMap, so if a key repeats, its last value is kept.
 */
sealed class AnalyticsEvent(name: String, vararg properties: Pair<String, Any>) :
    Request(name, properties.toMap()) {

  /**
   * The fixed type and size_bytes pairs come before any extra properties, so an extra pair with
   * the same key would replace them; for example, MessageReceiveEvent is named message_receive.
   */
  sealed class MessageEvent(
      name: String,
      message: Message,
      vararg properties: Pair<String, Any>
  ) : AnalyticsEvent(
      "message_$name",
      "type" to message.type.name,
      "size_bytes" to message.data.size,
      *properties
  ) {

    class MessageSendEvent(msg: Message) : MessageEvent("send", msg)
    class MessageReceiveEvent(msg: Message) : MessageEvent("receive", msg)
  }

  sealed class GroupInvitationEvent(type: String) :
      AnalyticsEvent("group_invitation_$type") {

    object GroupInvitationSendEvent : GroupInvitationEvent("send")
    object GroupInvitationReceiveEvent : GroupInvitationEvent("receive")
  }

  object DeviceResetEvent : AnalyticsEvent("device_reset")
  object DockConnectEvent : AnalyticsEvent("dock_connect")
  object DockDisconnectEvent : AnalyticsEvent("dock_disconnect")

  class DeviceSignalEvent(rssi: Int, snr: Int) :
      AnalyticsEvent("device_signal", "rssi" to rssi, "snr" to snr)

  class PowerLevelEvent(level: UpdatePriority) :
      AnalyticsEvent("power_level", "name" to level.name)

  class GroupsModeEvent(mode: GroupType) :
      AnalyticsEvent("groups_mode", "name" to mode.name)

  class KnifeSwitchEvent(enabled: Boolean) :
      AnalyticsEvent("knifeswitch", "enabled" to enabled)

  object ExtPttPressEvent : AnalyticsEvent("ext_ptt_press")
}
