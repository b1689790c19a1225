package device.state

/**
 * The phone's own controls as the app uses them: its model, battery, PTT/SOS key mapping,
 * airplane mode and Wi-Fi, vibration and the accessory connection.
 */
interface DeviceStateController {
    val model: DeviceModel2
    val isEmulator: Boolean
    val signalLevel: Float

    fun setEnabled(b: Boolean)
    fun setOutdated(b: Boolean)
    fun setEnabledWithFlag(airplaneModeOn: Boolean, wifiOn: Boolean)
    fun start()
    fun setTimestamps(pattern: LongArray)
    fun isActive(): Boolean
    fun isConnected(): Boolean
    fun dispose()
}
