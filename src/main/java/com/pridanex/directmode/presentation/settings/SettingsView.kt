/*
 * Declares what the settings screen must offer its presenter: summary text for individual
 * preferences, navigation to related screens, update and reset alerts, and a switch for
 * engineering settings. Every value arrives as a ready-made string, so implementers only display
 * it.
 */
package com.pridanex.directmode.presentation.settings

import com.pridanex.directmode.presentation.common.DMView

interface SettingsView : DMView {

	fun setRangeSummary(rangeSummary: String)
	fun setLocationAccuracyModeSummary(locationAccuracyMode: String)
	fun setCloudUrlSummary(cloudUrl: String)
	fun setCsmModelSummary(csmModel: String)
	fun setCsmStatusSummary(csmStatus: String)
	fun setUserNameSummary(userNameSummary: String)
	fun setUserMsisdnSummary(userMsisdnSummary: String)
	fun setFirmwareSummary(firmwareSummary: String)
	fun setEmergencyContactsSummary(emergencyContactsSummary: String)
	fun setDefaultPttTargetSummary(targetSummary: String)
	fun setAlarmButtonTimerSummary(alarmButtonTimerSummary: String)
	fun setGroupsModeSummary(groupsMode: String)
	fun presentEditUserAccountView()
	fun presentCheckingForUpdateAlert()
	fun dismissCheckingForUpdateAlert()
	fun presentUpdateAvailableAlert(currentVersion: String, latestVersion: String)
	fun presentEmergencyContactsView()
	fun presentResetConfirmationAlert()
	fun presentPttTargetSelectionAlert()
	fun presentCsmAssignmentsView()
	/**
	 * The flag sets whether engineering settings can be clicked, not whether they are shown.
	 */
	fun setEnableEngineeringSettings(isClickable: Boolean)
	fun presentFaqView()
	fun presentFirmwareUpdateView()
	fun presentTermsAndConditionsView()

}
