package app.pridanex.csm

import android.app.Application
import android.content.BroadcastReceiver
import app.common.AppUtils
import app.csm.api.ChannelSource
import app.rx.scheduler.observeOnMainThread
import com.britetia.csmlib.CSMEventListener
import com.britetia.csmlib.CSMManager
import com.britetia.csmlib.CSMServiceProvider
import com.britetia.spccservice.aidl.RSMInfo
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Maintains the CSM service lifecycle and provides an interface into
 * CSM's android service.
 */
class PridanexCsmManager private constructor(
  app: Application
) : CSMEventListener(), ChannelSource {

  companion object {
    @Volatile
    private var instance: PridanexCsmManager? = null

    fun getInstance(app: Application): PridanexCsmManager =
      instance ?: synchronized(this) {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a manager.
        instance ?: PridanexCsmManager(app).also { instance = it }
      }

    /**
     * Disconnects before clearing, so the next getInstance builds a fresh manager with a new
     * service provider.
     */
    fun release() = synchronized(this) {
      instance?.disconnect()
      instance = null
    }
  }

  /**
   * Held weakly so the singleton does not keep the Application alive; if it has been collected,
   * the receiver is simply not unregistered.
   */
  private val appRef = WeakReference(app)
  // Set before the provider is asked for: it tells the connection listener on another thread at once.
  private val workScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }
  @JvmField internal var workJob: Job? = null
  @JvmField internal val connectedSubject = BehaviorSubject.create<Boolean>()
  @JvmField internal val channelSubject = BehaviorSubject.create<Int>()
  // Lazy (synchronized): the connection listener may call back on another thread before the
  // provider call returns, and then waits here until both are set.
  private val serviceProvider: CSMServiceProvider by lazy {
    CSMServiceProvider.get(
        app,
        CsmConnectionListener(this)
    ) }
  // Taken anew on each use, so it holds the service that the provider found last.
  private val csmManager: CSMManager get() = serviceProvider.get(serviceProvider.mContext)

  init {
    csmManager
  }


  /** Retries registering this listener with CSM, then publishes the current state. */
  fun launchListenerRegistration(retryDelay: Long) {
    workJob = workScope.launch {
      // Keeps retrying on the IO dispatcher until CSM accepts the listener; cancelling workJob is
      // the only way to stop a loop that never succeeds.
      while (!csmManager.registerCSMEventListener(this@PridanexCsmManager)) {
        delay(retryDelay)
      }
      // Published only after registration succeeds, so observers first see state read once the
      // listener is attached and later callbacks can update it.
      connectedSubject.onNext(isConnected)
      channelSubject.onNext(currentChannel)
    }
  }

  /** Detaches the CSM service connection hook. */
  fun disconnect() {
    // Stops any registration retry loop before the provider is closed.
    workJob?.cancel()
    workJob = null

    // Explicitly unregister the service provider's connection receiver (in a safe manner).
    disconnect(serviceProvider, "svrConnectioReceiver")
    serviceProvider.close()
  }

  private fun disconnect(
    provider: CSMServiceProvider,
    componentName: String
  ) {
    val clazz = CSMServiceProvider::class.java
    // Reads the provider's private receiver field by name; if that field is renamed,
    // getDeclaredField throws here, outside the try below.
    val svcConnectionReceiverField = clazz.getDeclaredField(componentName).apply {
      isAccessible = true
    }
    val svcConnectionReceiver = svcConnectionReceiverField.get(provider) as BroadcastReceiver
    // Unregistering a receiver that is not registered throws, so the failure is logged rather than
    // allowed to abort disconnect.
    try {
      appRef
          .get()
          ?.unregisterReceiver(svcConnectionReceiver)
    } catch (t: Throwable) {
      AppUtils.logWarning("PridanexCsmManager", "failed to unregister CSM receiver: $t")
    }
  }

  /**
   * Reports false without calling CSM when private space is unsupported.
   */
  val isConnected
    get() = if (AppUtils.isPrivateSpaceSupported) csmManager.isCSMConnected
    else false

  /**
   * Uses -1 as the channel when private space is unsupported.
   */
  val currentChannel: Int
    get() = if (AppUtils.isPrivateSpaceSupported) csmManager.currentChannel
    else -1

  override fun observeChannel(): Observable<Int> {
    // emitCurrent replays the latest channel to new subscribers, which is why
    // launchListenerRegistration seeds the subject.
    return channelSubject.observeOnMainThread(async = true)
  }

  override fun onCSMChannelChanged(channel: Int) {
    AppUtils.logInfo("PridanexCsmManager", "CSM channel changed to $channel")
    channelSubject.onNext(channel)
  }

  /**
   * Only logged; connectedSubject is driven by connect and disconnect callbacks, not by channel on
   * or off.
   */
  override fun onCSMChannelOff() {
    AppUtils.logInfo("PridanexCsmManager", "CSM channel off")
  }

  override fun onCSMChannelOn() {
    AppUtils.logInfo("PridanexCsmManager", "CSM channel on")
  }

  override fun onCSMConnected(rsmInfo: RSMInfo?) {
    super.onCSMConnected(rsmInfo)
    AppUtils.logInfo("PridanexCsmManager", "CSM connected")
    connectedSubject.onNext(true)
  }

  override fun onCSMDisconnected() {
    AppUtils.logInfo("PridanexCsmManager", "CSM disconnected")
    connectedSubject.onNext(false)
  }

  override fun observeCsmEnabled(): Observable<Boolean> {
    return connectedSubject.observeOnMainThread(async = true)
  }

  override fun setCsmEnabled(enabled: Boolean) {
    if (AppUtils.isPrivateSpaceSupported) csmManager.isUIEnabled = enabled
  }

  override fun toString(): String {
    return """
      PridanexCsmManager {
        isConnected: $isConnected,
        isSwitchedOn: ${if (AppUtils.isPrivateSpaceSupported) csmManager.isCSMSwitchedOn
                        else false},
        isAudioEnabled: ${if (AppUtils.isPrivateSpaceSupported) csmManager.isAudioEnabled
                          else false},
        isUiEnabled: ${if (AppUtils.isPrivateSpaceSupported) csmManager.isUIEnabled else false},
        selectedChannel: $currentChannel
      }
    """.trimIndent()
  }
}
