package com.britetia.spccservice

import android.os.IBinder
import com.britetia.spccservice.aidl.ICSMEventListener
import com.britetia.spccservice.aidl.ICSMServiceInterface
import com.britetia.spccservice.aidl.RSMInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the phone's CSM system service ("csmsystemservice"): the channel-select knob of a
 * remote speaker mic on the accessory port. It holds the knob's channel and switch and the audio/UI
 * flags; [attach], [detach], [selectChannel] and [switchOn] are the user's hand on the mic, and each
 * is told to every registered listener.
 */
open class CsmService(private val totalChannels: Int = 16, private val rsmModelId: String = "RSM") : ICSMServiceInterface.Stub() {
    private val listeners = CopyOnWriteArrayList<ICSMEventListener>()
    @Volatile var connected = true
    @Volatile var switchedOn = true
    @Volatile var channel = 1
    @Volatile var audioEnabled = true
    @Volatile var uiEnabled = true

    fun attach() { connected = true; listeners.forEach { it.onCSMConnected(RSMInfo()) } }
    fun detach() { connected = false; listeners.forEach { it.onCSMDisconnected() } }
    fun selectChannel(newChannel: Int) { channel = newChannel; listeners.forEach { it.onCSMChannelChanged(newChannel) } }
    fun switchOn(on: Boolean) {
        switchedOn = on
        listeners.forEach { if (on) it.onCSMChannelOn() else it.onCSMChannelOff() }
    }

    override fun registerDeathRecepient(binder: IBinder?, packageName: String?) {}
    override fun registerCSMEventListener(packageName: String?, listener: ICSMEventListener): Boolean {
        listeners.addIfAbsent(listener)
        return true
    }
    override fun isCSMConnected() = connected
    override fun isCSMSwitchedOn() = switchedOn
    override fun isPosIndicatorAvailable() = false
    override fun isStopperAvailable() = false
    override fun isAudioEnabled() = audioEnabled
    override fun setAudioEnabled(enable: Boolean): Boolean { audioEnabled = enable; return true }
    override fun isUIEnabled() = uiEnabled
    override fun setUIEnabled(enable: Boolean): Boolean { uiEnabled = enable; return true }
    override fun getKnobType() = 0
    override fun getTotalAvailableChannels() = totalChannels
    override fun getCurrentChannel() = channel
    override fun getRSMModelID() = rsmModelId
}
