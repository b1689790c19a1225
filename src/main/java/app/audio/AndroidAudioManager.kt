/*
 * Connects the AlertController2 contract to Android's AudioManager, TelephonyManager and Bluetooth
 * headset profile. Construction registers a receiver for SCO audio state and asks the default
 * Bluetooth adapter for a headset proxy. The receiver pushes connected and disconnected reports
 * into a BehaviorSubject, and the SCO start and stop Completables wait on that subject. isEnabled
 * requests transient audio focus and start abandons it, both under one lock, with the request kept
 * in a field between the two calls. The context is held weakly, so system-service lookups yield
 * null after dispose, and callers fall back to defaults or errors.
 */
package app.audio

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import alerts.control.AlertController2
import alerts.control.RingerMode
import app.common.AppUtils
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.lang.ref.WeakReference

class AndroidAudioManager(
	context: Context,
) : AlertController2, BluetoothProfile.ServiceListener {

	private val contextRef = WeakReference(context)
	/**
	 * Captured at construction so log lines still name the context after the weak reference is
	 * cleared.
	 */
	private val owner = context.toString()
	/**
	 * A new subscriber gets the last reported state at once, so if the last report was connected,
	 * startBluetoothSco completes without waiting for a fresh broadcast.
	 */
	private val scoStateSubject = BehaviorSubject.create<Boolean>()

	private val scoReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// A missing extra also yields -1, so it is handled like an error and published as
			// disconnected; any other state is ignored.
			when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
				AudioManager.SCO_AUDIO_STATE_CONNECTING -> AppUtils.logDebug(TAG, "SCO connecting...")
				AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
					AppUtils.logDebug(TAG, "SCO connected")
					scoStateSubject.onNext(true)
				}
				AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> {
					AppUtils.logDebug(TAG, "SCO disconnected")
					scoStateSubject.onNext(false)
				}
				-1 -> {
					AppUtils.logDebug(TAG, "SCO error")
					scoStateSubject.onNext(false)
				}
			}
		}
	}

	/**
	 * Filled in asynchronously by onServiceConnected; while it is null, both SCO calls fail with
	 * IOException.
	 */
	private var headset: BluetoothHeadset? = null
	/**
	 * Guards focusRequest so a request and an abandon never interleave.
	 */
	private val focusLock = Any()
	private var focusRequest: AudioFocusRequest? = null
	private val focusListener = FocusChangeLogger

	init {
		AppUtils.logInfo(TAG, "init (owner = $owner)")
		context.registerReceiver(scoReceiver, AppUtils.intentFilterOf(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
		// With no adapter the proxy is never requested and headset stays null.
		BluetoothAdapter.getDefaultAdapter()?.getProfileProxy(context, this@AndroidAudioManager, BluetoothProfile.HEADSET)
	}

	override fun isActive(): Boolean {
		// With the context gone this is null and the method returns false.
		val telephonyManager = contextRef.get()?.let { ContextCompat.getSystemService(it, TelephonyManager::class.java) }
		// Both ringing and off-hook count as an active call.
		return telephonyManager != null &&
			telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE
	}

	override fun getMode(): RingerMode {
		val audioManager = getAudioManager()
		return if (audioManager != null) {
			// Any mode other than silent or vibrate maps to NORMAL, as does a missing
			// AudioManager.
			when (audioManager.ringerMode) {
				AudioManager.RINGER_MODE_SILENT -> RingerMode.SILENT
				AudioManager.RINGER_MODE_VIBRATE -> RingerMode.VIBRATE
				else -> RingerMode.NORMAL
			}
		} else RingerMode.NORMAL
	}

	override fun setMode(value: RingerMode) {
		// Does nothing once the context is gone.
		getAudioManager()?.let {
			it.ringerMode = when (value) {
				RingerMode.SILENT -> AudioManager.RINGER_MODE_SILENT
				RingerMode.VIBRATE -> AudioManager.RINGER_MODE_VIBRATE
				RingerMode.NORMAL -> AudioManager.RINGER_MODE_NORMAL
			}
		}
	}

	// Starts Bluetooth SCO and completes once the receiver reports it connected.
	override fun startBluetoothSco(): Completable =
		Completable.defer {
			// defer makes the headset check and AudioManager lookup run at subscription time, not
			// when the Completable is built.
			if (isHeadsetConnected(this)) {
				getAudioManager()?.let { audioManager ->
					scoStateSubject
						.filter { it }
						.take(1)
						.ignoreElements()
						.doOnSubscribe {
							// Starting SCO in doOnSubscribe means the filter is already listening
							// when the CONNECTED broadcast arrives, so a fast report is not
							// missed.
							audioManager.startBluetoothSco()
							audioManager.isBluetoothScoOn = true
						}
				} ?: Completable.error(NullPointerException("context is null"))
			} else Completable.error(IOException("no headset connected"))
		}

	// Stops Bluetooth SCO and completes once the receiver reports it disconnected.
	override fun stopBluetoothSco(): Completable =
		Completable.defer {
			// Mirrors startBluetoothSco, waiting for a false state instead of true.
			if (isHeadsetConnected(this)) {
				getAudioManager()?.let { audioManager ->
					scoStateSubject
						.filter { !it }
						.take(1)
						.ignoreElements()
						.doOnSubscribe {
							audioManager.stopBluetoothSco()
							audioManager.isBluetoothScoOn = false
						}
				} ?: Completable.error(NullPointerException("context is null"))
			} else Completable.error(IOException("no headset connected"))
		}

	/**
	 * Each call issues a new transient focus request and returns whether it was granted.
	 */
	override fun isEnabled(): Boolean = synchronized(focusLock) {
		doRequestAudioFocus()
	}

	private fun doRequestAudioFocus(): Boolean {
		var focusGranted = false
		if (!isActive()) {
			getAudioManager()?.let {
				if (AppUtils.isApiAtLeast(0x1a)) {
					AppUtils.logVerbose(TAG, "requesting audio focus")
					// Stored so start can hand the same request object to
					// abandonAudioFocusRequest.
					focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
						.setAcceptsDelayedFocusGain(false)
						.build()
					// Delayed gain is refused, so only an immediate grant yields true.
					focusGranted = it.requestAudioFocus(focusRequest!!) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
				} else {
					AppUtils.logVerbose(TAG, "requesting audio focus (legacy)")
					// The legacy path identifies the request by the shared listener, which start
					// passes again to abandon it.
					focusGranted = it.requestAudioFocus(focusListener,
							AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
				}
			}
		} else AppUtils.logWarning(TAG, "phone call is active, ignoring focus request")
		// False when a call is active, the context is gone or focus is denied.
		return focusGranted
	}

	override fun start(): Unit = synchronized(focusLock) {
		if (AppUtils.isApiAtLeast(0x1a)) {
			AppUtils.logVerbose(TAG, "abandoning audio focus")
			// On this branch a null focusRequest means nothing is held, so no call is made.
			focusRequest?.let { getAudioManager()?.abandonAudioFocusRequest(it) }
			// Cleared so a repeated start does nothing.
			focusRequest = null
		} else {
			AppUtils.logVerbose(TAG, "abandoning audio focus (legacy)")
			getAudioManager()?.abandonAudioFocus(focusListener)
		}
	}

	override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
		if (BluetoothProfile.HEADSET == profile) {
			AppUtils.logDebug(TAG, "headset connected")
			// Smart-casts the proxy; for the HEADSET profile it is a BluetoothHeadset.
			proxy as BluetoothHeadset
			this.headset = proxy
		}
	}

	override fun onServiceDisconnected(profile: Int) {
		if (BluetoothProfile.HEADSET == profile) {
			AppUtils.logDebug(TAG, "headset disconnected")
			this.headset = null
		}
	}

	override fun dispose() {
		// Focus is released first, while the context can still be reached.
		start()
		headset?.let {
			AppUtils.logDebug(TAG, "closing headset profile proxy")
			BluetoothAdapter.getDefaultAdapter()?.closeProfileProxy(BluetoothProfile.HEADSET, it)
		}
		contextRef.get()?.unregisterReceiver(scoReceiver)
		// After this, every lookup returns null, so later calls become no-ops, defaults or error
		// Completables.
		contextRef.clear()
		AppUtils.logInfo(TAG, "disposed (owner = $owner)")
	}

	private fun getAudioManager(): AudioManager? = contextRef.get()?.let { ContextCompat.getSystemService(it, AudioManager::class.java) }

	companion object {
		private const val TAG = "AndroidDMAudioManager"

		/**
		 * True only when the proxy exists and lists at least one connected device; a null list
		 * counts as none.
		 */
		private fun isHeadsetConnected(instance: AndroidAudioManager): Boolean =
			instance.headset?.let {
				it.connectedDevices?.let { !it.isEmpty() }
			} ?: false
	}

}
