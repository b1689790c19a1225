/*
 * Contract the firmware update presenter drives: present methods show one-off alerts, and set
 * methods update the version, status and progress displays.
 */
package com.pridanex.directmode.presentation.firmware

import com.pridanex.directmode.presentation.common.DMView

interface FirmwareUpdateView : DMView {
	fun presentStartConfirmationAlert()
	fun presentBatteryTooLowAlert(currentLevel: Float, minimumLevel: Float)
	fun presentDMUnavailableAlert()
	fun presentUpdateServerErrorAlert()
	fun presentUpdateFailureAlert()
	fun presentUpdateSuccessAlert()
	fun presentAlreadyUpToDateAlert()

	fun setCurrentVersionText(text: String)
	fun setUpdateVersionText(text: String)
	fun setStatusText(text: String)
	/**
	 * Receives 0 at creation, then percentages from the update stream up to 100.
	 */
	fun setUpdateProgress(progress: Int)
}
