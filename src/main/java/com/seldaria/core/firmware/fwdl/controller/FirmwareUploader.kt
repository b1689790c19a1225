/*
 * Contract for uploading firmware: give it a source and a listener, start the update, then get
 * state, progress, error and completion callbacks.
 */
package com.seldaria.core.firmware.fwdl.controller

interface FirmwareUploader {

	interface Listener {

		fun onError(message: String)
		fun onStateChanged(state: State)
		fun onProgressUpdate(progress: Int)
		fun onComplete()
	}

	enum class State {
		NONE,
		CHECKING_VERSION,
		RESETTING,
		STARTING,
		UPLOADING,
		VERIFYING,
		FINISHING
	}

	fun setUpdateSource(source: FirmwareUpdateSource)
	fun startUpdate(resetDevice: Boolean)
	fun setListener(listener: Listener?)
	fun dispose()
}
