package device.state

/**
 * The phone model the app runs on: the vendor's XP5S and XP8, an emulator, or any other phone.
 */
enum class DeviceModel2 {
    XP5S,
    XP8,
    EMULATOR,
    OTHER
}
